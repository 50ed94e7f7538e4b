/*
 * Checks that choosing another environment in the test suite only stores it for the next start.
 * The stored environment is ONLINE at first. Tapping the staging label raises a restart dialog,
 * and confirming it stores STAGING_TEST and resets the privacy consent state.
 */
package com.kwai.allin.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;

import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.utils.EnvSpUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class TestSuiteEnvSwitchTest {

    @Test
    public void theEnvironmentSwitchStoresTheEnvironmentOfTheNextStart() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.tap("Agree");
        AllInSDKClient.showTestSuite(activity);
        AppLauncher.settle();
        // Before any switch the stored environment is the online one.
        assertEquals(EnvSpUtil.AllInEnv.ONLINE, EnvSpUtil.getAllInEnv(activity));

        AppLauncher.tap("测试环境");
        assertTrue(AppLauncher.screenTexts().contains("切换环境需要重启"));
        // Confirms the restart dialog through its positive button.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only what is due now runs: half a second later the code ends the process for the restart.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(EnvSpUtil.AllInEnv.STAGING_TEST, EnvSpUtil.getAllInEnv(activity));
        // The switch also resets the privacy consent, so consent is asked again after the restart.
        assertFalse(PermissionRemindManager.getInstance().getPrivacyAgreeState());
    }
}
