/*
 * Sets the back end's mobile-data alert limit to 10 so that the pack download waits on a prompt.
 * "Maybe Later" leaves both level files unrequested. A later async request for level1.json brings
 * the prompt back. "Download Now" then hands the file name to the listener and brings the pack to
 * two downloaded files.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.common.assetsdownloader.listener.IKwaiAssetDownloader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class AssetMobileDataTest {

    /**
     * Only the start of the prompt is matched, through contains on the joined screen texts.
     */
    private static final String WARNING = "For a better game experience, the game needs to download the resource package: ";

    @Test
    public void onMobileDataOverTheLimitTheDownloadWaitsForThePlayer() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        // The device is on mobile data (not Wi-Fi) and the pack is over the server's reminder limit.
        backend.assetMobileDataAlertLimit = 10;
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        assertTrue(String.join("\n", AppLauncher.screenTexts()).contains(WARNING));
        AppLauncher.tap("Maybe Later");
        // The sum of requests for both files is 0, so neither file was fetched.
        assertEquals(0, backend.requests("/level1.json").size() + backend.requests("/level2.json").size());

        List<String> results = new ArrayList<>();
        KwaiAssetsDownloaderManager.getInstance().getDownloadAssetPathAsync("level1.json", new IKwaiAssetDownloader() {
            @Override
            public void error(int code, String message) {
                results.add(code + " " + message);
            }

            @Override
            public void success(String path) {
                // Keeps only the part after the last slash, so ".../assetDownload/level1.json" is
                // recorded as "level1.json" whatever the folder.
                results.add(path.substring(path.lastIndexOf('/') + 1));
            }
        });
        AppLauncher.settle();
        assertTrue(String.join("\n", AppLauncher.screenTexts()).contains(WARNING));
        AppLauncher.tap("Download Now");
        // Checked straight after the tap with no settle, so the callback has already run by then.
        assertEquals(List.of("level1.json"), results);
        // With the player's yes, the rest of the pack follows.
        assertEquals(2, KwaiAssetsDownloaderManager.getInstance().getDownloadFileCount());
    }
}
