/*
 * Inits the SDK on a consented app, then calls showFloat, hideFloat and closeFloat. The init
 * listener receives the google channel's success, then code 1004 once each for show and hide.
 * closeFloat adds nothing.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.kwai.common.internal.config.AllInInitListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

/** The float ball, which the Google channel's user plugin does not offer. */
@RunWith(RobolectricTestRunner.class)
public class FloatTest {

    @Test
    public void showAndHideAnswerNotSupportedAndCloseStaysSilent() throws Exception {
        Activity game = AppLauncher.launch();
        AppLauncher.tap("Agree");
        final List<String> results = new ArrayList<>();
        AllInSDKClient.init(new AllInInitListener() {
            @Override
            public void onSuccess(String channel) {
                results.add("init " + channel);
            }

            @Override
            public void onError(int code, String msg) {
                results.add(code + " " + msg);
            }
        }, "Air Fighter", new int[]{1, 2});

        AllInSDKClient.showFloat(game);
        AllInSDKClient.hideFloat(game);
        AllInSDKClient.closeFloat();
        AppLauncher.settle();
        // Exact list equality, so an answer from closeFloat would add a fourth entry and fail the
        // test.
        assertEquals(List.of("init google", "1004 This method does not support", "1004 This method does not support"),
                results);
    }
}
