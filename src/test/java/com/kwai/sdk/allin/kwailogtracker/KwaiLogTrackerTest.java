/*
 * Checks the tracker's store-and-upload cycle. A report is written to the database on the upload
 * task's looper, an upload sends it once and deletes the rows, and an upload to a stopped back end
 * retries, gives up and keeps the rows. The upload task is read by reflection from
 * KwaiLogTracker's mUploadTask, so the test can idle its looper and call upload directly. Loops of
 * up to 20 rounds settle the app and the task's looper until the expected state appears.
 */
package com.kwai.sdk.allin.kwailogtracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;

import com.kwai.sdk.allin.kwailogtracker.tracker.KwaiLogTracker;
import com.kwai.sdk.allin.kwailogtracker.tracker.KwaiTrackerTask;
import com.kwai.sdk.allin.kwailogtracker.tracker.db.DBHelper;

import org.cocos2dx.javascript.service.ReportManager;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import launcher.AppLauncher;
import launcher.LauncherApplication;

@RunWith(RobolectricTestRunner.class)
public class KwaiLogTrackerTest {

    @Test
    public void storedEventsAreUploadedAndRemovedButKeptWhenTheUploadFails() throws Exception {
        AppLauncher.launch();
        AppLauncher.tap("Agree");
        BackendServer backend = LauncherApplication.backend();
        // mUploadTask is private; reflection gives the test the task's looper and its upload
        // method.
        Field field = KwaiLogTracker.class.getDeclaredField("mUploadTask");
        field.setAccessible(true);
        KwaiTrackerTask task = (KwaiTrackerTask) field.get(KwaiLogTracker.get());

        ReportManager.sendReport("stage_clear", "stage-1");
        // The write happens on the task's looper, so that looper must be idled before the database
        // is read.
        shadowOf(task.getLooper()).idle();
        assertTrue(storedEvents().contains("stage_clear"));

        // the timer's upload: the back end takes the batch once, though another upload comes
        // while it is sent, and the stored rows go
        task.upload();
        shadowOf(task.getLooper()).idle();
        // A second upload while the first is still being sent; the count below must still be 1.
        task.upload();
        // Runs at most 20 rounds and stops early once the row is gone.
        for (int i = 0; i < 20 && storedEvents().contains("stage_clear"); i++) {
            AppLauncher.settle();
            shadowOf(task.getLooper()).idle();
        }
        assertFalse(storedEvents().contains("stage_clear"));
        int uploaded = 0;
        for (JSONObject log : backend.trackerLogs()) {
            JSONObject event = log.getJSONObject("event_package");
            // The report's "stage-1" argument is stored in element_params as stage "1".
            if (event.getString("element_action").equals("stage_clear")
                    && event.getJSONObject("element_params").getString("stage").equals("1")) {
                uploaded++;
            }
        }
        assertEquals(1, uploaded);

        // the back end can't be reached: the upload is tried again, ends, and keeps the rows
        ReportManager.sendReport("stage_fail", "stage-2");
        shadowOf(task.getLooper()).idle();
        // Stopped after the event is stored, so only the upload fails.
        backend.stop();
        task.upload();
        for (int i = 0; i < 20 && !retriesEnded(); i++) {
            AppLauncher.settle();
            shadowOf(task.getLooper()).idle();
        }
        assertTrue(retriesEnded());
        assertTrue(storedEvents().contains("stage_fail"));
    }

    private static List<String> storedEvents() {
        List<String> events = new ArrayList<>();
        // Integer.MAX_VALUE as the limit reads every stored row.
        for (ContentValues row : DBHelper.getInstance().query(Integer.MAX_VALUE)) {
            events.add(row.getAsString(DBHelper.COLUMN_EVENT));
        }
        return events;
    }

    private static boolean retriesEnded() {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("All_")) {
            // The end of the retries shows as a log under tag All_ that starts with the tracker's
            // TAG and ends with the give-up text.
            if (item.msg.startsWith(KwaiLogTracker.TAG) && item.msg.endsWith("结束重试")) {
                return true;
            }
        }
        return false;
    }
}
