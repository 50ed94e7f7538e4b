/*
 * Turns each action into a JSON log entry, queues it in memory and sends queued entries in batches
 * from one background loop at a time. process adds under the instance lock and starts the loop
 * only when none runs; uploadPending takes the whole queue, sends it through upload, and repeats
 * until the queue is empty. A failed batch goes back to the front of the queue and the loop stops,
 * so it waits for the next process call.
 */
package com.kwai.opensdk.kwaigame.internal.manager;

import android.text.TextUtils;

import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.OkHttpManager;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Processer of the SDK's actions (ActionTask): each action becomes a log entry ({"action", "time",
 * "game_id", "details"}) that is uploaded, with the app and device it comes from, to the back
 * end's log path (KwaiGameConstant.getLogSaveUrl()) on a background thread. Entries that could not
 * be uploaded are kept (the newest MAX_PENDING) and go with the next upload.
 */
public class UploadLogProcesser {

    private static final String TAG = "UploadLogProcesser";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /**
     * Bound on queued entries; past it the oldest are dropped first.
     */
    private static final int MAX_PENDING = 100;

    /**
     * Guarded by this, shared by callers of process and the background loop.
     */
    private final List<JSONObject> mPending = new ArrayList<>();

    /**
     * True while a background loop owns sending; read and written only under the lock.
     */
    private boolean mUploading;

    /**
     * Queues the action's entry and starts an upload unless one is running (entries added
     * meanwhile go right after it). Any thread.
     */
    public void process(String action, JSONObject details) {
        // Entries with no action name are dropped without logging.
        if (TextUtils.isEmpty(action)) {
            return;
        }
        JSONObject entry = new JSONObject();
        try {
            entry.put("action", action);
            entry.put("time", System.currentTimeMillis());
            entry.put(KwaiGameConstant.GAME_ID, KwaiUserDispatcher.getInstance().getGameId());
            if (details != null) {
                entry.put("details", details);
            }
        } catch (Exception e) {
            // An entry that can't be built is dropped; nothing is queued or sent for it.
            Flog.e(TAG, "action " + action + " not logged: " + e.getMessage());
            return;
        }
        synchronized (this) {
            mPending.add(entry);
            // Removing index 0 drops the oldest: with 100 queued, a new entry makes 101 and the
            // first one goes.
            while (mPending.size() > MAX_PENDING) {
                mPending.remove(0);
            }
            // A running loop checks the queue again under the same lock before it clears the flag,
            // so this entry is still sent.
            if (mUploading) {
                return;
            }
            mUploading = true;
        }
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                uploadPending();
            }
        });
    }

    /**
     * A batch is taken and the queue cleared in one locked step, so entries added during a send
     * form the next batch.
     */
    private void uploadPending() {
        while (true) {
            List<JSONObject> entries;
            synchronized (this) {
                // The flag is cleared under the lock that also guards adding, so an entry can't be
                // added after this check without starting a new loop.
                if (mPending.isEmpty()) {
                    mUploading = false;
                    return;
                }
                entries = new ArrayList<>(mPending);
                mPending.clear();
            }
            if (!upload(entries)) {
                synchronized (this) {
                    // Failed entries go back ahead of newer ones and are trimmed from the oldest:
                    // 30 failed plus 80 newer make 110, and the 10 oldest failed ones are dropped.
                    mPending.addAll(0, entries);
                    while (mPending.size() > MAX_PENDING) {
                        mPending.remove(0);
                    }
                    mUploading = false;
                }
                return;
            }
        }
    }

    /**
     * Succeeds only on an HTTP 2xx answer whose JSON has "result" equal to 1; any exception,
     * including an unparsable body, counts as failure.
     */
    private boolean upload(List<JSONObject> entries) {
        Response response = null;
        try {
            JSONObject body = new JSONObject();
            body.put("app_id", DataUtil.getAppId());
            body.put("channel", DataUtil.getChannel());
            body.put("device_id", DataUtil.getDeviceId());
            body.put(KwaiGameConstant.ALLIN_SDK_VERSION, KwaiGameConstant.VERSION);
            body.put("app_version", DataUtil.getAppVersionName());
            body.put("logs", new JSONArray(entries));
            Map<String, String> query = new LinkedHashMap<>();
            query.put("app_id", DataUtil.getAppId());
            Request request = OkHttpManager.getDefaultRequestBuild()
                    .url(OkHttpManager.buildUrl(KwaiGameConstant.getLogSaveUrl(), query))
                    .post(RequestBody.create(JSON, body.toString()))
                    .build();
            response = OkHttpManager.getOkHttpClient(null).newCall(request).execute();
            String text = response.body() == null ? "" : response.body().string();
            // An empty body is read as "{}", whose optInt gives 0, so it fails.
            if (!response.isSuccessful() || new JSONObject(TextUtils.isEmpty(text) ? "{}" : text).optInt("result") != 1) {
                Flog.e(TAG, "log upload refused: http " + response.code() + " " + text);
                return false;
            }
            Flog.d(TAG, "uploaded " + entries.size() + " action logs");
            return true;
        } catch (Exception e) {
            Flog.e(TAG, "log upload failed: " + e.getMessage());
            return false;
        } finally {
            if (response != null) {
                // Closing the response releases its connection on every path, success or failure.
                response.close();
            }
        }
    }
}
