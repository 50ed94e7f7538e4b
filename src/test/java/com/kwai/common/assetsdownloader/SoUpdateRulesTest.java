/*
 * Calls startSoUpdate four times under different back-end settings and checks each answer's code
 * and success count, in call order. With the switch off the answer is 800011 with nothing
 * downloaded. With the switch on and a mobile-data limit of 1 a "New version found" prompt
 * appears: "Not now" gives 800007 and no file, and "Download in background" gives 1 with one file.
 * The fourth call gives 1 with zero files and makes no new request for libgame.so.
 */
package com.kwai.common.assetsdownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class SoUpdateRulesTest {

    /**
     * Shared by every update call; each answer adds one "code successCount" entry.
     */
    private final List<String> results = new ArrayList<>();

    @Test
    public void theSwitchTheMobileDataReminderAndTheKeptVersionDecideWhatIsDownloaded() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        File so = new File(AllInSDKClient.getSoDownloadRootDir() + "/libgame.so");

        backend.soDownloadSwitch = false;
        update();
        backend.soDownloadSwitch = true;
        // The device is on mobile data and the update is over the reminder's limit.
        backend.soMobileDataAlertLimit = 1;
        // This call's answer arrives only when a prompt button is tapped, not when update returns.
        update();
        assertTrue(AppLauncher.screenTexts().contains("New version found"));
        AppLauncher.tap("Not now");
        assertFalse(so.exists());
        // The prompt appears again, because declining did not download the file.
        update();
        AppLauncher.tap("Download in background");
        assertTrue(so.exists());
        // Counted after the download, so equality at the end shows the fourth call fetched
        // nothing.
        int fetched = backend.requests("/libgame.so").size();
        // The kept config now names the served version: nothing more to fetch.
        update();

        assertEquals(List.of("800011 0", "800007 0", "1 1", "1 0"), results);
        assertEquals(fetched, backend.requests("/libgame.so").size());
    }

    private void update() throws Exception {
        // Records the code and the size of the success list, for example "1 1" after one file is
        // downloaded.
        AllInSDKClient.startSoUpdate((code, message, updateType, success, fail) -> results.add(code + " " + success.size()));
        AppLauncher.settle();
    }
}
