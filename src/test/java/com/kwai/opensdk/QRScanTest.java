package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;

import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class QRScanTest {

    @Test
    public void onlyASignedInPlayerScansAndTheScanEndsAsTheScannerAnswers() throws Exception {
        GameSession.started();
        final List<String> results = new ArrayList<>();
        AllInSDKClient.scanQRCode((result, msg) -> results.add(result + " " + msg));
        AppLauncher.settle();
        // Not signed in: no scan; the sign-in failure (2004) goes to the sign-in listener.
        assertEquals(Collections.emptyList(), results);

        GameSession.signIn();
        AllInSDKClient.scanQRCode((result, msg) -> results.add(result + " " + msg));
        AppLauncher.settle();
        assertEquals(Collections.singletonList("-1 scan cancelled: no QR scanner in this build"), results);
    }
}
