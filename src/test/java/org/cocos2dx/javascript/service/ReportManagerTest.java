package org.cocos2dx.javascript.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.ContentValues;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.kwai.common.GlobalData;
import com.kwai.kanas.Kanas;
import com.kwai.sdk.allin.kwailogtracker.tracker.db.DBHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {

    @Test
    public void gameReportsReachEachLogServiceWithAccountChannelEnvAndTime() throws Exception {
        Activity game = AppLauncher.launch();
        ReportManager.setAccountId("acc42", "10.0.0.7");
        // before privacy consent a report is held back, and handed on once the player agrees
        ReportManager.sendReport("tutorial_start", "");
        AppLauncher.settle();
        assertFalse(names(Kanas.getLoggedEvents()).contains("tutorial_start"));
        AppLauncher.tap("Agree");
        assertTrue(names(Kanas.getLoggedEvents()).contains("tutorial_start"));
        ReportManager.sendReport("level_start", "level-3*mode-hard");
        ReportManager.trackAdPath("ad9", "3", 10);
        AppLauncher.settle();

        for (Map<String, String> params : reported("level_start")) {
            assertEquals("3", params.get("level"));
            assertEquals("hard", params.get("mode"));
            assertGameFields(params);
        }
        for (Map<String, String> params : reported("AdPath4")) {
            assertEquals("ad9", params.get("AdId"));
            assertEquals("10", params.get("AdStep"));
            assertGameFields(params);
        }

        // while an ad shows, the app going to the background and back is tracked (steps 23, 27)
        // the position arrives from the script as a string of its own, not the literal "2"
        AdManager.playRewardAd("YOUR_REWARD_VIDEO_AD_UNIT_ID", new String("2"), "5");
        AppLauncher.settle();
        ReportManager.trackAdGain("gem", 5);
        AppLauncher.settle();
        for (Map<String, String> params : reported("AdGain")) {
            assertEquals("2", params.get("GainID"));
            assertEquals("5", params.get("ChangeNum"));
        }
        assertTrue(AdManager.getInstance().isAdShowing);
        Instrumentation instrumentation = new Instrumentation();
        instrumentation.callActivityOnPause(game);
        instrumentation.callActivityOnStop(game);
        instrumentation.callActivityOnRestart(game);
        instrumentation.callActivityOnStart(game);
        AppLauncher.settle();
        List<String> steps = new ArrayList<>();
        for (AppsFlyerLib.LoggedEvent event : AppsFlyerLib.getLoggedEvents()) {
            if (event.name.equals("AdPath4") && "5".equals(event.values.get("level"))) {
                steps.add(String.valueOf(event.values.get("AdStep")));
            }
        }
        assertEquals("[23, 27]", steps.subList(steps.size() - 2, steps.size()).toString());
    }

    /** The event's params as Kanas, Firebase Analytics, AppsFlyer and the log tracker got them. */
    private static List<Map<String, String>> reported(String name) throws Exception {
        Map<String, String> kanas = null;
        Map<String, String> firebase = null;
        Map<String, String> appsFlyer = null;
        Map<String, String> tracker = null;
        for (Kanas.LoggedEvent event : Kanas.getLoggedEvents()) {
            kanas = event.name.equals(name) ? toMap(event.params) : kanas;
        }
        for (FirebaseAnalytics.LoggedEvent event : FirebaseAnalytics.getLoggedEvents()) {
            firebase = event.name.equals(name) ? toMap(event.params) : firebase;
        }
        for (AppsFlyerLib.LoggedEvent event : AppsFlyerLib.getLoggedEvents()) {
            if (event.name.equals(name)) {
                appsFlyer = new HashMap<>();
                for (Map.Entry<String, Object> e : event.values.entrySet()) {
                    appsFlyer.put(e.getKey(), String.valueOf(e.getValue()));
                }
            }
        }
        // stored by the tracker, or already uploaded by its timer
        List<JSONObject> logs = LauncherApplication.backend().trackerLogs();
        for (ContentValues row : DBHelper.getInstance().query(Integer.MAX_VALUE)) {
            logs.add(new JSONObject(row.getAsString(DBHelper.COLUMN_DATA)));
        }
        for (JSONObject log : logs) {
            JSONObject event = log.getJSONObject("event_package");
            if (event.getString("element_action").equals(name)) {
                tracker = new HashMap<>();
                JSONObject params = event.getJSONObject("element_params");
                for (String key : iterable(params)) {
                    tracker.put(key, params.getString(key));
                }
            }
        }
        List<Map<String, String>> all = new ArrayList<>();
        for (Map<String, String> params : new Map[]{kanas, firebase, appsFlyer, tracker}) {
            assertNotNull(name + " missing from a log service", params);
            all.add(params);
        }
        return all;
    }

    private static List<String> names(List<Kanas.LoggedEvent> events) {
        List<String> names = new ArrayList<>();
        for (Kanas.LoggedEvent event : events) {
            names.add(event.name);
        }
        return names;
    }

    private static void assertGameFields(Map<String, String> params) {
        assertEquals("acc42", params.get("Account_id"));
        assertEquals(GlobalData.getPublishAppMarket(), params.get("PackageChannel"));
        assertEquals("0", params.get("account_type"));
        assertTrue(params.get("timestamp_loc"),
                params.get("timestamp_loc").matches("\\d{4}-\\d\\d-\\d\\d :\\d\\d:\\d\\d:\\d\\d [+-]?\\d+:00"));
    }

    private static Map<String, String> toMap(Bundle bundle) {
        Map<String, String> map = new HashMap<>();
        for (String key : bundle.keySet()) {
            map.put(key, String.valueOf(bundle.get(key)));
        }
        return map;
    }

    private static Iterable<String> iterable(JSONObject json) {
        return json::keys;
    }
}
