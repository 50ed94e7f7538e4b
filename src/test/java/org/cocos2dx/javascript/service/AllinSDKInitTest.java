/*
 * Checks that launching logs a successful SDK init with the google channel. It then calls
 * AllInSDKClient.init directly twice with a recording listener: once asking for a feature that has
 * no plugin, and once after the app id is emptied. Each call must end in exactly one listener
 * callback, and the error codes and messages are asserted in order.
 */
package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import launcher.AppLauncher;

/** The start initialises the SDK through AllinSDK. */
@RunWith(RobolectricTestRunner.class)
public class AllinSDKInitTest {

    @Test
    public void initEndsInSuccessWithTheChannelOrInTheErrorTheImplementationGives() throws Exception {
        AppLauncher.launch();
        // Collects only the messages logged under the AllinSDK tag; if the line is missing, the
        // list's text becomes the failure message.
        List<String> gameLog = ShadowLog.getLogsForTag("AllinSDK").stream().map(l -> l.msg).collect(Collectors.toList());
        assertTrue(gameLog.toString(), gameLog.contains("AllinSDK ==========>Client.init onSuccess: google"));

        final List<String> results = new ArrayList<>();
        // Success and error both append to the same list, so the final assertion also proves each
        // init called back exactly once.
        AllInInitListener listener = new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                results.add("success " + channel);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        };
        // feature 3 (logs) has no plugin here; then a build without an app id
        AllInSDKClient.init(listener, "Air Fighter", new int[]{1, 3});
        // Cleared after the first init, so only the second call sees the empty app id and fails
        // with 3004.
        CommonConfig.getInstance().setAppId("");
        AllInSDKClient.init(listener, "Air Fighter", new int[]{1, 2});
        assertEquals(List.of("1002 The following plugs initialization failed:[3]", "3004 AppId is empty"), results);
    }
}
