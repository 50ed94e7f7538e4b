/*
 * Checks the remote config path end to end. Defaults are set after consent, a key reads its
 * default, the server values are replaced, and one fetch-and-activate call is made. The test then
 * checks the fetched value, a default kept for a key the server lacks, and the value read for an
 * empty key.
 */
package com.kwai.allin.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import launcher.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class RemoteConfigTest {

    @Test
    public void aKeyReadsItsDefaultUntilTheFetchedValueIsActivated() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        HashMap<String, String> defaults = new HashMap<>();
        defaults.put("boss_hp", "100");
        defaults.put("event", "none");
        AllInSDKClient.setRemoteDefaultsValues(defaults);
        // Read before any fetch, so only the default can answer.
        assertEquals("100", AllInSDKClient.getRemoteConfigConfigValue("boss_hp"));

        // The server knows only boss_hp; event is left to its default.
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("boss_hp", "250"));
        List<String> results = new ArrayList<>();
        AllInSDKClient.remoteFetchAndActive((success, updated) -> results.add(success + "," + updated));
        // Lets the asynchronous fetch and its callback finish before the checks.
        AppLauncher.settle();
        // Exactly one callback, with both success and updated true.
        assertEquals(Collections.singletonList("true,true"), results);
        assertEquals("250", AllInSDKClient.getRemoteConfigConfigValue("boss_hp"));
        // The all-values map still holds a default the fetch did not replace.
        assertEquals("none", AllInSDKClient.getRemoteConfigAllValues().get("event"));
        // A key with no default and no server value reads as the empty string.
        assertEquals("", AllInSDKClient.getRemoteConfigConfigValue(""));
    }
}
