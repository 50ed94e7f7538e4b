/*
 * Three tests of calls that need only the application started by LauncherApplication and no game
 * screen. They cover location and UTC time answered from the back end's data, host lookup without
 * a DNS plugin, and gameExtend refused when the channel lacks it. Every callback appends to one
 * results list, which is read by index in the order the calls answered. JUnit makes a new instance
 * for each test, so the list starts empty every time.
 */
package com.kwai.opensdk;

import static org.junit.Assert.assertEquals;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.mock.location.LocationCallback;
import com.kwai.common.user.AllInExtendListener;
import com.kwai.common.user.TimeConvertListener;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.AppLauncher;
import launcher.LauncherApplication;

/** Calls that need the SDK started (by the application) but no game screen. */
@RunWith(RobolectricTestRunner.class)
public class ServiceCallsTest {
    /**
     * Callback values in arrival order, holding either the success value or "code message".
     */
    private final List<Object> results = new ArrayList<>();

    @Test
    public void locationAndUtcTimeComeFromTheBackEnd() throws Exception {
        // The back end's location entry, whose country code and province must come back in the
        // address JSON.
        LauncherApplication.backend().addIpLocation("127.", "SG", "Singapore", "Central", "Singapore");
        AllInSDKClient.getLocation(new LocationCallback() {
            public void onSuccess(String address) { results.add(address); }
            public void onFailed(int code, String msg) { results.add(code + " " + msg); }
        });
        // Settling after each call keeps location at index 0 and time at index 1.
        AppLauncher.settle();
        AllInSDKClient.getTimeStamp(new TimeConvertListener() {
            public void onSuccess(long timestamp) { results.add(timestamp); }
            public void onFailed(int code, String msg) { results.add(code + " " + msg); }
        });
        AppLauncher.settle();
        JSONObject address = new JSONObject((String) results.get(0));
        assertEquals("SG", address.getString("countryRegionCode"));
        assertEquals("Central", address.getString("province"));
        // The expected value is taken from the back end's real answer, so no clock value is
        // written into the test.
        String served = LauncherApplication.backend().lastRequest("/time/utc").response;
        assertEquals(new JSONObject(served).getLong("timestamp"), results.get(1));
    }

    @Test
    public void allHostsWithoutADnsPluginAnswerEachDomainUnresolved() throws Exception {
        Map<String, Object> input = new HashMap<>();
        input.put("domains", Arrays.asList("api.game.example", "cdn.game.example"));
        // There is no settle here: the callback must already have run when getAllHosts returns,
        // since results.get(0) is read at once.
        AllInSDKClient.getAllHosts(input, results::add);
        JSONArray hosts = (JSONArray) results.get(0);
        assertEquals(2, hosts.length());
        JSONObject cdn = hosts.getJSONObject(1);
        assertEquals("cdn.game.example", cdn.getString("host"));
        // An unresolved domain gets code -1 and an empty ipv4 list. Index 1 is the second input
        // domain, so the answers follow input order.
        assertEquals(-1, cdn.getInt("code"));
        assertEquals(0, cdn.getJSONArray("ipv4").length());
    }

    @Test
    public void gameExtendThatTheChannelLacksIsRefusedToTheInitListener() throws Exception {
        AllInSDKClient.init(new AllInInitListener() {
            public void onSuccess(String channel) { }
            public void onError(int code, String msg) { results.add(code + " " + msg); }
        }, "Air Fighter", new int[]{1, 2});
        AppLauncher.settle();
        // Drops whatever init reported, so only the gameExtend refusal is compared.
        results.clear();
        AllInSDKClient.gameExtend("getFriends", "key", "{}", new AllInExtendListener() {
        });
        AppLauncher.settle();
        assertEquals(Collections.singletonList("1004 This method 'gameExtend' does not support"), results);
    }
}
