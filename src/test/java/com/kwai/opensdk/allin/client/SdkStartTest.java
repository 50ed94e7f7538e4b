/*
 * Checks that the SDK's start-up requests wait for the privacy consent, and that the init overload
 * and the Application lifecycle callbacks reach the SDK's listeners. Launch alone sends no ad
 * activation. After Agree and settle, the back end has seen the config request, one ad activation,
 * a log upload naming privacy_agree and the developer whitelist request. A listener added through
 * KwaiGameSDK.getApplications then records the configuration change and termination, and all
 * recorded calls are compared in order.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.res.Configuration;

import com.kwai.common.IApplicationListener;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.AllInInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

/** The start's background tasks, the cloud-run init overload and the app hooks. */
@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {

    @Test
    public void consentStartsTheBackgroundTasksAndTheAppHooksReachTheSdk() throws Exception {
        BackendServer backend = LauncherApplication.backend();
        AppLauncher.launch();
        // Nothing reaches the ad activation path before the consent is given.
        assertTrue(backend.requests("/app/ad/active").isEmpty());
        AppLauncher.tap("Agree");
        AppLauncher.settle();
        // config, the ad activation (with the app id), the action log upload, the test suite's list
        assertTrue(backend.requests("/game/sdk/config").size() > 0);
        // collected holds request bodies; exactly one activation body is expected, and it carries
        // the app id.
        assertEquals(1, backend.collected("/app/ad/active").size());
        assertTrue(backend.collected("/app/ad/active").get(0).contains("YOUR_KS_APP_ID"));
        assertTrue(backend.collected("/game/log").stream().anyMatch(b -> b.contains("privacy_agree")));
        assertTrue(backend.requests("/game/whitelist/developer").size() > 0);

        final List<String> calls = new ArrayList<>();
        // Each callback appends to calls, so the final assertion checks both which callbacks ran
        // and their order; onError would add its code instead of the channel.
        AllInSDKClient.init(false, new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                calls.add("init " + channel);
            }

            @Override
            public void onError(int code, String msg) {
                calls.add("init " + code);
            }
        }, (channel, data) -> true, "Air Fighter", new int[]{1, 2});

        // The expected list has no "create": the listener is added after the application already
        // exists, so only the later hooks reach it.
        KwaiGameSDK.getApplications().add(new IApplicationListener() {
            @Override
            public void onProxyCreate(Application application) {
                calls.add("create");
            }

            @Override
            public void onProxyConfigurationChanged(Configuration newConfig) {
                calls.add("configuration " + newConfig.orientation);
            }

            @Override
            public void onProxyTerminate() {
                calls.add("terminate");
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        // A copy of the current configuration with only the orientation changed, so the recorded
        // entry is "configuration 2", the value of ORIENTATION_LANDSCAPE.
        Configuration landscape = new Configuration(app.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onConfigurationChanged(landscape);
        app.onTerminate();
        assertEquals(List.of("init google", "configuration " + Configuration.ORIENTATION_LANDSCAPE, "terminate"), calls);
    }
}
