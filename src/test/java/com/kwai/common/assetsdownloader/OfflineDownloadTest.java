/*
 * Removes the active network and stops the back end, then checks that nothing is downloaded and
 * that the errors are reported. Looking up level1.json answers 800002 and writes no file.
 * startSoUpdate calls its listener exactly once, with 800010, and leaves no libgame.so.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.kwai.common.assetsdownloader.bean.KwaiDownloadResultBean;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    @Test
    public void withNoNetworkNothingIsDownloadedAndTheErrorsAreAnswered() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // Null active network info makes connectivity checks report that the device is offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LauncherApplication.backend().stop();
        AppLauncher.launch();
        AppLauncher.tap("Agree");

        // The list request failed with every retry and there is no saved list: nothing is known.
        KwaiDownloadResultBean asset = KwaiAssetsDownloaderManager.getInstance().getDownloadAssetPath("level1.json");
        assertEquals(800002, asset.getResult());
        assertFalse(new File(app.getFilesDir(), "allinsdk/assetDownload/level1.json").exists());

        List<Integer> codes = new ArrayList<>();
        // Only the codes are kept; List.of(800010) proves a single call with that code.
        AllInSDKClient.startSoUpdate((code, message, updateType, success, fail) -> codes.add(code));
        AppLauncher.settle();
        assertEquals(List.of(800010), codes);
        // The .so file must not exist under the .so download root.
        assertFalse(new File(AllInSDKClient.getSoDownloadRootDir() + "/libgame.so").exists());
    }
}
