package com.kwai.allin.testsuite.dynamiccheck;

import com.kwai.common.internal.log.Flog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The dynamic check: while it runs, each facade call the game makes and each callback its
 * listeners receive (records handed in by the SDK's dynamic intercept, through the test suite) is
 * kept in order, so a developer can see which APIs the game really used and what came back. A new
 * check starts empty; the records of the last check stay until the next one starts or they are
 * cleared. Main thread only, except isChecking.
 */
public class DynamicCheckManager {

    private static final String TAG = "DynamicCheckManager";

    private static final String TYPE_CALL = "call";

    private static final DynamicCheckManager sInstance = new DynamicCheckManager();

    private volatile boolean mChecking;

    private final List<JSONObject> mRecords = new ArrayList<>();

    private OnRecordChangeListener mListener;

    /**
     * Told when records are added or cleared, or the check starts or stops.
     */
    public interface OnRecordChangeListener {
        void onRecordChange();
    }

    private DynamicCheckManager() {
    }

    public static DynamicCheckManager getInstance() {
        return sInstance;
    }

    public boolean isChecking() {
        return mChecking;
    }

    /**
     * Starts recording, dropping the records of the last check.
     */
    public void startCheck() {
        mRecords.clear();
        mChecking = true;
        Flog.d(TAG, "dynamic check started");
        notifyChange();
    }

    /**
     * Stops recording; the records stay.
     */
    public void stopCheck() {
        mChecking = false;
        Flog.d(TAG, "dynamic check stopped, " + mRecords.size() + " records");
        notifyChange();
    }

    public void clear() {
        mRecords.clear();
        notifyChange();
    }

    /**
     * Keeps one record ({"feature", "name", "type": "call" or "callback", "method", "params",
     * "time"}); ignored while no check runs.
     */
    public void dynamicCheck(JSONObject checkLogJSON) {
        if (!mChecking || checkLogJSON == null) {
            return;
        }
        mRecords.add(checkLogJSON);
        notifyChange();
    }

    public List<JSONObject> getRecords() {
        return Collections.unmodifiableList(new ArrayList<>(mRecords));
    }

    /**
     * One line per feature seen, in the order first seen: "label(key): calls N, callbacks
     * method×M ...".
     */
    public List<String> getSummary() {
        Map<String, int[]> calls = new LinkedHashMap<>();
        Map<String, Map<String, Integer>> callbacks = new LinkedHashMap<>();
        for (JSONObject record : mRecords) {
            String feature = record.optString("name") + "(" + record.optString("feature") + ")";
            if (!calls.containsKey(feature)) {
                calls.put(feature, new int[1]);
                callbacks.put(feature, new LinkedHashMap<String, Integer>());
            }
            if (TYPE_CALL.equals(record.optString("type"))) {
                calls.get(feature)[0]++;
            } else {
                Map<String, Integer> methods = callbacks.get(feature);
                String method = record.optString("method");
                Integer count = methods.get(method);
                methods.put(method, count == null ? 1 : count + 1);
            }
        }
        List<String> summary = new ArrayList<>();
        for (Map.Entry<String, int[]> entry : calls.entrySet()) {
            StringBuilder builder = new StringBuilder(entry.getKey());
            builder.append(": 调用 ").append(entry.getValue()[0]).append(" 次");
            Map<String, Integer> methods = callbacks.get(entry.getKey());
            if (!methods.isEmpty()) {
                builder.append(", 回调");
                for (Map.Entry<String, Integer> method : methods.entrySet()) {
                    builder.append(' ').append(method.getKey()).append('×').append(method.getValue());
                }
            }
            summary.add(builder.toString());
        }
        return summary;
    }

    public void setOnRecordChangeListener(OnRecordChangeListener listener) {
        mListener = listener;
    }

    private void notifyChange() {
        if (mListener != null) {
            mListener.onRecordChange();
        }
    }
}
