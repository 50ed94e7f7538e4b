package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    @Test
    public void onlyASignedInPlayerScansAndTheScanEndsAsTheScannerAnswers() throws Exception {
        GameSession.started();
        final List<Integer> results = new ArrayList<>();
        AllInSDKClient.scanQRCode((result, msg) -> results.add(result));
        AppLauncher.settle();
        // Not signed in: no scan; the sign-in failure (2004) goes to the sign-in listener.
        assertEquals(0, results.size());

        GameSession.signIn();
        AllInSDKClient.scanQRCode((result, msg) -> results.add(result));
        AppLauncher.settle();
        // The scanner's one answer reaches the game.
        assertEquals(1, results.size());
    }
}
