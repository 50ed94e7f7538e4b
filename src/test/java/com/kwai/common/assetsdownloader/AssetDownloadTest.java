/*
 * Checks that the asset list is requested only after Agree, for package "main" with two files.
 * Each listed filename is then looked up through the downloader manager and must resolve to
 * files/allinsdk/assetDownload/<filename>, with the listed md5. The check confirms that the files
 * are downloaded, verified and served from that folder.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.kwai.common.assetsdownloader.bean.KwaiDownloadResultBean;
import com.kwai.common.utils.MD5Utils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class AssetDownloadTest {

    @Test
    public void afterConsentTheListedAssetsAreDownloadedCheckedAndServed() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        // Before the tap, lastRequest returns null because no list request has been made.
        assertNull(backend.lastRequest("/subpackage/list"));

        AppLauncher.tap("Agree");
        // The request is read straight after the tap, with no settle in between.
        BackendServer.Request list = backend.lastRequest("/subpackage/list");
        assertEquals("main", list.param("asset_package_id"));
        JSONArray files = new JSONObject(list.response).getJSONArray("data");
        assertEquals(2, files.length());
        File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "allinsdk/assetDownload");
        KwaiAssetsDownloaderManager manager = KwaiAssetsDownloaderManager.getInstance();
        for (int i = 0; i < files.length(); i++) {
            JSONObject listed = files.getJSONObject(i);
            KwaiDownloadResultBean result = manager.getDownloadAssetPath(listed.getString("filename"));
            // A result of 1 marks an asset that is ready; its path must be the listed filename
            // inside dir.
            assertEquals(1, result.getResult());
            File file = new File(result.getDownloadPath());
            assertEquals(new File(dir, listed.getString("filename")), file);
            // The hex digest of the bytes on disk must equal the md5 the list gave.
            assertEquals(listed.getString("md5"), MD5Utils.toHexString(MD5Utils.getFileMD5Digest(file)));
        }
        // The count of 2 matches the two listed files.
        assertEquals(2, manager.getDownloadFileCount());
    }
}
