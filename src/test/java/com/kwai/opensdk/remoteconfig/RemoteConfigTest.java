package com.kwai.opensdk.remoteconfig;

import static org.junit.Assert.assertEquals;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.client.GameSession;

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
    public void fetchedValuesOverrideTheGamesDefaults() throws Exception {
        GameSession.started();
        HashMap<String, String> defaults = new HashMap<>();
        defaults.put("difficulty", "easy");
        defaults.put("lives", "3");
        AllInSDKClient.setRemoteDefaultsValues(defaults);
        assertEquals("easy", AllInSDKClient.getRemoteConfigConfigValue("difficulty"));

        // Published on the remote config service.
        FirebaseRemoteConfig.setServerValues(Collections.singletonMap("difficulty", "hard"));
        final List<String> results = new ArrayList<>();
        AllInSDKClient.remoteFetchAndActive((success, updated) -> results.add(success + " " + updated));
        AppLauncher.settle();
        assertEquals(Collections.singletonList("true true"), results);
        assertEquals("hard", AllInSDKClient.getRemoteConfigConfigValue("difficulty"));
        HashMap<String, String> all = AllInSDKClient.getRemoteConfigAllValues();
        assertEquals("hard", all.get("difficulty"));
        assertEquals("3", all.get("lives"));
    }
}
