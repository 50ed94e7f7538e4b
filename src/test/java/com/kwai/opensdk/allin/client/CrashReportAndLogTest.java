/*
 * Covers crash and log reporting on a consented, signed-in app. A registered listener receives
 * crash-report parameters at login, and a custom exception goes to Crashlytics and, as a Kanas
 * event, to the log services. An engine crash is kept in shared preferences, a log line is printed
 * to Android's log, and the log files are uploaded to the back end. Each check reads what the fake
 * Crashlytics, Kanas, ShadowLog or BackendServer recorded.
 */
package com.kwai.opensdk.allin.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.kwai.common.internal.log.ILog;
import com.kwai.common.internal.manager.LogReportManager;
import com.kwai.common.utils.DataUtil;
import com.kwai.kanas.Kanas;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class CrashReportAndLogTest {

    @Test
    public void crashParamsExceptionsCrashCacheGameLogAndLogUpload() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        final List<String> crashParams = new ArrayList<>();
        // The listener is registered before login, so the userId parameter set at login reaches
        // it.
        AllInSDKClient.registerCrashReportParamsListener((key, value) -> crashParams.add(key + "=" + value));
        AppLauncher.call("login()");
        assertTrue(crashParams.contains("userId=" + AllInSDKClient.getGameId()));

        // a custom exception goes to Crashlytics and, as an event, to the log services
        AllInSDKClient.reportCustomException("LuaError", "nil value", Collections.singletonMap("scene", "battle"));
        AppLauncher.settle();
        List<Throwable> recorded = FirebaseCrashlytics.getRecordedExceptions();
        // The message joins type and message with ":", then adds the extension map, and the last
        // recorded exception is checked.
        assertEquals("LuaError:nil value extension:{scene=battle}", recorded.get(recorded.size() - 1).getMessage());
        Kanas.LoggedEvent event = null;
        for (Kanas.LoggedEvent e : Kanas.getLoggedEvents()) {
            event = e.name.equals("allin_sdk_custom_exception_info") ? e : event;
        }
        assertEquals("LuaError", event.params.getString("error_type"));
        // error_stack carries the extra map written as JSON.
        assertEquals("{\"scene\":\"battle\"}", event.params.getString("error_stack"));

        // the engine's crash is kept for the crash report
        AllInSDKClient.crashLogReport("js", "TypeError", "x is undefined", "at main.js:1");
        // Kept as JSON under this preference key: crash type, error type and stack come back, and
        // the message is not checked.
        JSONObject crash = new JSONObject(DataUtil.getSPValue("BUGLY_CRASH_CALLBACK"));
        assertEquals("js", crash.getString("crash_type"));
        assertEquals("TypeError", crash.getString("error_type"));
        assertEquals("at main.js:1", crash.getString("error_stack"));

        AllInSDKClient.printlnLog(ILog.LogLevel.WARN, "battle", "boss spawned");
        boolean printed = false;
        // Printed under tag "All_" at WARN, with the tag argument and the message joined by a
        // space.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("All_")) {
            printed |= item.type == Log.WARN && item.msg.equals("battle boss spawned");
        }
        assertTrue(printed);

        // the SDK's log files go zipped to the back end with the game's flag
        final int[] result = {Integer.MIN_VALUE};
        AllInSDKClient.uploadLog("bug-1", new LogReportManager.LogUploadListener() {
            @Override
            public void onSuccess() {
                result[0] = 0;
            }

            @Override
            public void onError(int code, String message) {
                result[0] = code;
            }
        });
        // The upload answers asynchronously, so the app settles up to 20 times. If no answer
        // comes, MIN_VALUE stays and the assertion fails.
        for (int i = 0; i < 20 && result[0] == Integer.MIN_VALUE; i++) {
            AppLauncher.settle();
        }
        assertEquals(0, result[0]);
        BackendServer backend = LauncherApplication.backend();
        assertEquals("bug-1", backend.lastRequest("/game/upload").params.get("flag"));
        List<byte[]> uploads = backend.collectedBytes("/game/upload");
        byte[] zip = uploads.get(uploads.size() - 1);
        // The last uploaded body must start with the zip signature "PK".
        assertEquals("PK", new String(zip, 0, 2, "ISO-8859-1"));
    }
}
