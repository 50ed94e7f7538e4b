/*
 * Launches the app, taps Agree, opens the test-suite panel with AllInSDKClient.showTestSuite, and
 * then taps each of the eleven list buttons in turn. For each button it checks that the screen
 * shows the button's label and an expected fragment of information. Most of the expected values
 * are built from the same SDK and back-end calls the panel reads, so the checks follow the run's
 * own state. findList pulls the panel's ListView out of the latest dialog's view tree so that each
 * row can be brought into reach before it is tapped.
 */
package com.kwai.allin.testsuite;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.kwai.common.utils.DataUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class TestSuitePanelTest {

    @Test
    public void eachOfTheElevenButtonsShowsItsInformation() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.tap("Agree");
        // showTestSuite must return true once Agree has been tapped; settle lets the dialog draw
        // before its texts are read.
        assertTrue(AllInSDKClient.showTestSuite(activity));
        AppLauncher.settle();
        assertTrue(AppLauncher.screenTexts().contains("操作面板(海外SDK)"));
        ListView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Each row pairs a button label with a fragment that must appear on screen after that
        // button is tapped.
        String[][] buttons = {
                {"动态检测", "未在检测，已记录 0 条"},
                {"UniAPI测试", "logoff: 可用"},
                {"SDK Version", "AllInSDK: " + AllInSDKClient.getVersion()},
                {"SDKInfo", "App ID: " + DataUtil.getAppId()},
                {"Server Domain", "游戏接口: " + LauncherApplication.backend().url()},
                {"Device ID", "设备ID: " + DataUtil.getDeviceId()},
                {"ChannelID", "渠道: " + DataUtil.getChannel()},
                {"账号相关", "已登录: false"},
                {"Package", "包名: com.calranor.airfighter"},
                {"Plugin", "插件1: "},
                {"sdkOptions", "kwai_app_id: " + DataUtil.getAppId()},
        };
        for (int i = 0; i < buttons.length; i++) {
            // Selects row i / 2, so buttons 0 and 1 both select row 0, and the eleventh button (i
            // = 10) selects row 5.
            list.setSelection(i / 2);
            AppLauncher.settle();
            AppLauncher.tap(buttons[i][0]);
            List<String> shown = AppLauncher.screenTexts();
            assertTrue(shown + "", shown.contains(buttons[i][0]));
            // Joining the texts with newlines lets a fragment match inside a longer text view, not
            // only a whole text; the screen texts become the failure message.
            assertTrue(shown + "", String.join("\n", shown).contains(buttons[i][1]));
            // The first button's dialog is closed with a different label from the other ten.
            AppLauncher.tap(i == 0 ? "关闭" : "确定");
        }
    }

    /**
     * Depth-first search over children in index order; returns the first ListView it meets, or
     * null when the tree holds none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
