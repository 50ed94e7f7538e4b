/*
 * Serves level2.json from a temporary folder that the back end reads, and lets the first download
 * match the list. The test then deletes the local copy and changes the served bytes so their md5
 * no longer matches the list. An async request then fails with 800005 after four fetches and
 * leaves no local file. Once the served bytes are restored, the next async request succeeds at the
 * same local path. The listener adds one line per callback to results, so index 1 holds the second
 * request's answer.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class AssetMd5MismatchTest {

    @Test
    public void aDownloadWhoseMd5DoesNotMatchTheListIsDeletedAndRetried() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        // The folder mirrors assets/main/level2.json. setFilesDir is called before launch so that
        // the first list and download come from it.
        File served = Files.createTempDirectory("served").toFile();
        File remote = new File(served, "assets/main/level2.json");
        remote.getParentFile().mkdirs();
        byte[] listed = "{\"level\":2}".getBytes(StandardCharsets.UTF_8);
        Files.write(remote.toPath(), listed);
        backend.setFilesDir(served);
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        KwaiAssetsDownloaderManager manager = KwaiAssetsDownloaderManager.getInstance();
        File local = new File(manager.getDownloadAssetPath("level2.json").getDownloadPath());
        // The first download must hold exactly the listed bytes.
        assertArrayEquals(listed, Files.readAllBytes(local.toPath()));

        // The asset goes missing on the device, and the server's copy no longer matches the list.
        assertEquals(true, local.delete());
        // These bytes differ from the listed ones, so every later download fails its md5 check.
        Files.write(remote.toPath(), "{\"level\":2,\"changed\":true}".getBytes(StandardCharsets.UTF_8));
        // The count is taken before the request, so the check below counts only this request's
        // fetches.
        int before = backend.requests("/level2.json").size();
        List<String> results = new ArrayList<>();
        IKwaiAssetDownloader downloader = new IKwaiAssetDownloader() {
            @Override
            public void success(String downloadPath) {
                results.add("success " + downloadPath);
            }

            @Override
            public void error(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // The call is async; settle runs every try before results is read.
        manager.getDownloadAssetPathAsync("level2.json", downloader);
        AppLauncher.settle();
        assertEquals(List.of("800005 md5 check fail"), results);
        // The first try and three retries, each deleted after its md5 check.
        assertEquals(4, backend.requests("/level2.json").size() - before);
        // Each failed copy was removed, so no file is left at the local path.
        assertFalse(local.exists());

        // Once the server gives the listed file again, asking for it downloads it.
        Files.write(remote.toPath(), listed);
        manager.getDownloadAssetPathAsync("level2.json", downloader);
        AppLauncher.settle();
        // Index 1 is used because index 0 holds the failure line.
        assertEquals("success " + local.getPath(), results.get(1));
        assertArrayEquals(listed, Files.readAllBytes(local.toPath()));
    }
}
