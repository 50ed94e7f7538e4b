/*
 * Wraps Firebase Remote Config behind a lazily created singleton that every method shares. Callers
 * set the minimum fetch interval and in-app defaults, call fetchAndActive to pull server values
 * and make them live, then read one value or all values as strings; reads see the last activated
 * set, falling back to the defaults.
 */
package com.kwai.allin.remoteconfig;

import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.remoteconfig.KwaiRemoteFetchListener;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfigManager {
    private static String TAG = "FirebaseRemoteConfigManager";
    private final FirebaseRemoteConfig remoteConfig;

    private FirebaseRemoteConfigManager() {
        this.remoteConfig = FirebaseRemoteConfig.getInstance();
    }

    /**
     * 设定两个连续更新的时间间隔
     *
     * @param secs
     */
    public void setFetchIntervalInSeconds(int secs) {
        Flog.d(TAG, "setFetchIntervalInSeconds:" + secs);
        FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(secs)
                .build();
        // Applied asynchronously; the interval is the least time between two fetches that reach
        // the server, and fetches inside it are served from Firebase's cached values.
        remoteConfig.setConfigSettingsAsync(configSettings);
    }

    /**
     * 参数默认值
     *
     * @param values
     */
    public void setDefaultsValues(HashMap<String, String> values) {
        if (values != null) {
            Flog.d(TAG, "setDefaultsAsync: " + values.keySet().toString());
            // The values are copied into an Object-valued map because setDefaultsAsync takes
            // Map<String, Object>, and Java generics do not accept a HashMap<String, String>
            // there; a null map skips the whole step.
            HashMap<String, Object> defaultConfig = new HashMap<String, Object>();
            for (String key : values.keySet()) {
                defaultConfig.put(key, values.get(key));
            }
            try {
                remoteConfig.setDefaultsAsync(defaultConfig);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 获取当前值
     *
     * @param key
     * @return String Value
     */
    public String getConfigValue(String key) {
        Flog.d(TAG, "getValue: " + key);
        String datas = "";
        // A null or empty key returns "" without asking Firebase.
        if (!TextUtils.isEmpty(key)) {
            datas = remoteConfig.getValue(key).asString();
        }
        return datas;
    }

    /**
     * 获取所有参数值
     *
     * @return HashMap String String
     */
    public HashMap<String, String> getConfigAllValues() {
        // A new map is built on each call, so callers may change it freely; when there are no
        // config values it comes back empty rather than null.
        HashMap<String, String> values = new HashMap<String, String>();
        Map<String, FirebaseRemoteConfigValue> valueMap = remoteConfig.getAll();
        if (valueMap != null && !valueMap.isEmpty()) {
            for (String key : valueMap.keySet()) {
                values.put(key, valueMap.get(key).asString());
            }
        }
        return values;
    }

    /**
     * 获取云端配置参数并激活
     *
     * @param lis
     */
    public void fetchAndActive(KwaiRemoteFetchListener lis) {

        // The listener runs later, after fetch and activation finish; isUpdate is true only when
        // the fetch succeeded and activation replaced the active values, and any exception,
        // including one thrown by the caller's listener, is caught and printed rather than passed
        // on.
        remoteConfig.fetchAndActivate().addOnCompleteListener(new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                try {
                    boolean isSuccess = task.isSuccessful();
                    // On a failed task getResult throws, so it is read only when the fetch
                    // succeeded.
                    boolean isUpdate = isSuccess && task.getResult();
                    Flog.d(TAG, "fetchAndActive: isSuccess: " + isSuccess + " isUpdated: " + isUpdate);
                    if (lis != null) {
                        lis.remoteConfigListener(isSuccess, isUpdate);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static FirebaseRemoteConfigManager getInstance() {
        return FirebaseRemoteConfigManager.FirebaseRemoteConfigManagerHolder.INSTANCE;
    }


    /**
     * The holder class is loaded and the manager built only on the first getInstance call, and JVM
     * class initialization makes that creation happen once across threads.
     */
    private static class FirebaseRemoteConfigManagerHolder {
        private static FirebaseRemoteConfigManager INSTANCE = new FirebaseRemoteConfigManager();
    }

    public String getVersion() {
        String version = "21.2.0";
        return version;
    }


}
