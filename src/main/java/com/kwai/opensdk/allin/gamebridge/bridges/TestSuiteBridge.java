/*
 * Lets the game open the SDK's test suite screen, attached to the activity that
 * ActivityLifeCycleManager last recorded.
 */
package com.kwai.opensdk.allin.gamebridge.bridges;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONObject;

public class TestSuiteBridge extends BaseBridge {

    private static TestSuiteBridge INSTANCE = new TestSuiteBridge();

    private String TAG = TestSuiteBridge.class.getSimpleName();

    public static TestSuiteBridge getInstance() {
        return INSTANCE;
    }

    private TestSuiteBridge() {
    }

    public void showTestSuite(JSONObject params) {
        Flog.d(TAG, "showTestSuite");
        // The activity is looked up at call time, so the suite opens over whichever activity was
        // last tracked when the game calls this.
        AllInSDKClient.showTestSuite(ActivityLifeCycleManager.getInstance().getLastActivity());
    }
}
