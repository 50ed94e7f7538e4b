package com.kwai.common.mock.dynamiccheck;

import android.util.Pair;

import com.kwai.common.internal.config.AllInInitListener;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.listenerwrapper.AllInPayListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllInUserInfoListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllinInitListenerWrapper;
import com.kwai.common.mock.listenerwrapper.AllinUserListenerWrapper;
import com.kwai.common.mock.listenerwrapper.KwaiGameActivitySwitchListenerWrapper;
import com.kwai.common.mock.listenerwrapper.KwaiGameGiftActivityTypeListenerWrapper;
import com.kwai.common.mock.listenerwrapper.PermissionAgreeClickListenerWrapper;
import com.kwai.common.pay.AllInPayListener;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.testsuite.TestSuiteManager;
import com.kwai.common.user.AllInUserInfoListener;
import com.kwai.common.user.AllInUserListener;
import com.kwai.common.user.gift.KwaiGameActivitySwitchListener;
import com.kwai.common.user.gift.KwaiGameGiftActivityTypeListener;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Records the calls a game makes on the SDK facade, and the callbacks its listeners receive, for
 * the test suite's dynamic check. Each record is logged and, while the test suite runs a dynamic
 * check, handed to it as a JSON object:
 * {"feature": key, "name": label, "type": "call" or "callback", "method": callback name (callbacks
 * only), "params": {name: value, ...}, "time": milliseconds}. Feature key and label come from the
 * MockDynamicCheckConstant pair; params from the pairs given, booleans, numbers and strings as
 * they are, lists as arrays and anything else as its text.
 */
public class MockDynamicIntercept {

    private static final String TAG = "MockDynamicIntercept";

    private static final String TYPE_CALL = "call";
    private static final String TYPE_CALLBACK = "callback";

    private static class MockDynamicInterceptHolder {
        private static MockDynamicIntercept INSTANCE = new MockDynamicIntercept();
    }

    public static MockDynamicIntercept getInstance() {
        return MockDynamicInterceptHolder.INSTANCE;
    }

    private MockDynamicIntercept() {
    }

    /**
     * The value a record holds for a listener or callback argument: true when the game passed
     * none.
     */
    public static boolean isObjectNulll(Object object) {
        return object == null;
    }

    /**
     * Records a facade call of the feature with its arguments; params may be empty.
     */
    public void dynamicCheckLog(Pair<String, String> feature, Pair<?, ?>... params) {
        record(feature, TYPE_CALL, null, params);
    }

    /**
     * Records a callback (method, e.g. "onSuccess()") a listener of the feature received, with its
     * values; params may be empty.
     */
    public void dynamicCheckCallbackLog(Pair<String, String> feature, String method, Pair<?, ?>... params) {
        record(feature, TYPE_CALLBACK, method, params);
    }

    public AllInInitListener getAllinInitListenerWrapper(AllInInitListener listener) {
        return new AllinInitListenerWrapper(listener);
    }

    public AllInUserListener getAllinUserListenerWrapper(AllInUserListener listener) {
        return new AllinUserListenerWrapper(listener);
    }

    public AllInUserInfoListener getAllInUserInfoListenerWrapper(AllInUserInfoListener listener) {
        return new AllInUserInfoListenerWrapper(listener);
    }

    public AllInPayListener getAllInPayListenerWrapper(AllInPayListener listener) {
        return new AllInPayListenerWrapper(listener);
    }

    public PermissionRemindManager.PermissionAgreeClickListener getPermissionAgreeClickListenerWrapper(
            PermissionRemindManager.PermissionAgreeClickListener listener) {
        return new PermissionAgreeClickListenerWrapper(listener);
    }

    public KwaiGameGiftActivityTypeListener getKwaiGameGiftActivityTypeListenerWrapper(KwaiGameGiftActivityTypeListener listener) {
        return new KwaiGameGiftActivityTypeListenerWrapper(listener);
    }

    public KwaiGameActivitySwitchListener getKwaiGameActivitySwitchListenerWrapper(KwaiGameActivitySwitchListener listener) {
        return new KwaiGameActivitySwitchListenerWrapper(listener);
    }

    /**
     * Recording never throws into the caller: a record that cannot be built or delivered is only
     * logged.
     */
    private void record(Pair<String, String> feature, String type, String method, Pair<?, ?>[] params) {
        try {
            JSONObject record = new JSONObject();
            record.put("feature", feature == null ? "" : feature.first);
            record.put("name", feature == null ? "" : feature.second);
            record.put("type", type);
            if (method != null) {
                record.put("method", method);
            }
            JSONObject paramJSON = new JSONObject();
            if (params != null) {
                for (Pair<?, ?> param : params) {
                    if (param != null) {
                        putValue(paramJSON, String.valueOf(param.first), param.second);
                    }
                }
            }
            record.put("params", paramJSON);
            record.put("time", System.currentTimeMillis());
            Flog.d(TAG, record.toString());

            TestSuiteManager testSuiteManager = TestSuiteManager.getInstance();
            if (testSuiteManager.isDynamicChecking()) {
                testSuiteManager.dynamicCheck(record);
            }
        } catch (Exception e) {
            Flog.e(TAG, "dynamic check record failed: " + e.getMessage());
        }
    }

    private static void putValue(JSONObject json, String name, Object value) throws JSONException {
        if (value == null) {
            json.put(name, JSONObject.NULL);
            return;
        }
        if (value instanceof Boolean || value instanceof String
                || value instanceof Integer || value instanceof Long) {
            json.put(name, value);
            return;
        }
        if (value instanceof Collection || value.getClass().isArray()) {
            Object wrapped = JSONObject.wrap(value);
            json.put(name, wrapped == null ? String.valueOf(value) : wrapped);
            return;
        }
        // Other numbers (a double may be NaN, which JSON cannot hold) and objects go as text.
        json.put(name, String.valueOf(value));
    }
}
