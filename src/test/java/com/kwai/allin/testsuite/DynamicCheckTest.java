/*
 * Runs the test suite's dynamic check around a login. While the check is active, reopening the
 * suite shows the live tally for login. After the check ends, a second login must add nothing, so
 * exactly two records remain: the facade call with its parameters and the callback it received.
 */
package com.kwai.allin.testsuite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckManager;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class DynamicCheckTest {

    @Test
    public void theDynamicCheckRecordsTheFacadeCallsMadeWhileItRuns() throws Exception {
        Activity activity = AppLauncher.launch();
        AppLauncher.tap("Agree");
        AllInSDKClient.showTestSuite(activity);
        AppLauncher.settle();
        // These two taps open the dynamic check and start it.
        AppLauncher.tap("动态检测");
        AppLauncher.tap("开始检测");

        AppLauncher.call("login()");
        // While the check runs, opening the test suite shows the check.
        AllInSDKClient.showTestSuite(activity);
        AppLauncher.settle();
        // The tally line shows one call and one onSuccess callback.
        assertTrue(AppLauncher.screenTexts().contains("登录(login): 调用 1 次, 回调 onSuccess()×1"));
        // Ends the check, so the login that follows must not be recorded.
        AppLauncher.tap("结束检测");
        AppLauncher.call("login()");

        List<JSONObject> records = DynamicCheckManager.getInstance().getRecords();
        // Two records: the login call and its onSuccess callback.
        assertEquals(2, records.size());
        assertEquals("login", records.get(0).getString("feature"));
        // The recorded parameters show the login was made as a visitor.
        assertEquals("VISITOR", records.get(0).getJSONObject("params").getString("type"));
        assertEquals("onSuccess()", records.get(1).getString("method"));
    }
}
