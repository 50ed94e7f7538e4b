package com.kwai.common.utils;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.log.Flog;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.io.File;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's runtime data in one place. Values the game or a plugin hands over while the app runs
 * (Google public key, AppsFlyer id and attribution, files directory) are kept in memory; values
 * that must outlive the process (random id, GAID, OAID, first launch, ALLIN_GAME_ID and the other
 * keys callers pass to saveSPValue) are kept in SharedPreferences; app, device and config facts
 * are read from the system and the SDK config when asked.
 */
public class DataUtil {

    private static final String TAG = "DataUtil";
    private static final String SP_NAME = "allin_sdk_data";

    /** Key of the AppsFlyer id in report parameters. */
    public static final String AF_ID = "af_id";

    private static final String KEY_RANDOM_ID = "random_id";
    private static final String KEY_GAID = "gaid";
    private static final String KEY_FIRST_LAUNCH = "first_time_launch_app";
    /** The server's global switches as JSON (e.g. {"privacy_remind":true}), saved by the config task. */
    private static final String KEY_GLOBAL_CONFIG = "global_config";

    private static volatile String sGooglePublicKey = "";
    private static volatile String sAfId = "";
    private static volatile Map<String, String> sAfMap;
    private static volatile String sDirFilePath;
    private static volatile String sImei;

    private DataUtil() {
    }

    private static Context getContext() {
        return GlobalData.getContext();
    }

    private static SharedPreferences getPreferences() {
        Context context = getContext();
        return context == null ? null : context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    // ---- SharedPreferences ----

    /**
     * The value saved under the key by saveSPValue, "" (never null) when none.
     */
    public static String getSPValue(String key) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return "";
        }
        String value = sp.getString(key, "");
        return value == null ? "" : value;
    }

    /**
     * Saves the value under the key; null is saved as "".
     */
    public static void saveSPValue(String key, String value) {
        SharedPreferences sp = getPreferences();
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }
        sp.edit().putString(key, value == null ? "" : value).apply();
    }

    /**
     * True until setNotFirstTimeLaunchApp has been called once on this install.
     */
    public static boolean isFirstTimeLaunchApp() {
        return !"false".equals(getSPValue(KEY_FIRST_LAUNCH));
    }

    public static void setNotFirstTimeLaunchApp() {
        saveSPValue(KEY_FIRST_LAUNCH, "false");
    }

    /**
     * The server's global switches saved by the config task, as JSON text; "" before the first
     * config arrives.
     */
    public static String getGlobalConfig() {
        return getSPValue(KEY_GLOBAL_CONFIG);
    }

    // ---- values handed over at run time ----

    /**
     * The Google Play public key the game set through AllInSDKClient.setGooglePublicKey, "" until
     * then. Sent along with purchases for verification.
     */
    public static String getGooglePublicKey() {
        return sGooglePublicKey;
    }

    public static void setGooglePublicKey(String key) {
        sGooglePublicKey = key == null ? "" : key;
    }

    /**
     * The AppsFlyer id of this install, "" until the AppsFlyer monitor has set it.
     */
    public static String getAfId() {
        return sAfId;
    }

    public static void setAfId(String afId) {
        sAfId = afId == null ? "" : afId;
    }

    /**
     * The AppsFlyer attribution values (adgroup, is_paid, ...), null until the conversion data
     * has arrived.
     */
    public static Map<String, String> getAfMap() {
        return sAfMap;
    }

    public static void setAfMap(Map<String, String> afMap) {
        sAfMap = afMap;
    }

    /**
     * Keeps the application's files directory, whose partition getResidueDisk measures.
     */
    public static void setDirFilePath(Application app) {
        if (app == null) {
            return;
        }
        File filesDir = app.getFilesDir();
        if (filesDir != null) {
            sDirFilePath = filesDir.getAbsolutePath();
        }
    }

    /**
     * Free bytes on the partition of the app's files directory; 0 when it can't be read.
     */
    public static long getResidueDisk() {
        String path = sDirFilePath;
        if (TextUtils.isEmpty(path)) {
            Context context = getContext();
            if (context == null || context.getFilesDir() == null) {
                return 0;
            }
            path = context.getFilesDir().getAbsolutePath();
        }
        try {
            return new File(path).getUsableSpace();
        } catch (Exception e) {
            Flog.w(TAG, "getResidueDisk: " + e);
            return 0;
        }
    }

    // ---- SDK configuration ----

    /**
     * The app id from the SDK config (kwai_app_id), "" when none is configured.
     */
    public static String getAppId() {
        String appId = CommonConfig.getInstance().getAppId();
        if (TextUtils.isEmpty(appId)) {
            appId = GlobalData.getPropertieByKey(KwaiGameConstant.KEY_APP_ID, "");
        }
        return appId == null ? "" : appId;
    }

    /**
     * The channel of the loaded channel SDK, e.g. "google"; "" when no channel SDK is loaded.
     */
    public static String getChannel() {
        String channel = AllInSDKClient.getChannel();
        if (TextUtils.isEmpty(channel)) {
            channel = CommonConfig.getInstance().getChannel();
        }
        return channel == null ? "" : channel;
    }

    /**
     * A value of the developer config, defValue when the key is absent.
     */
    public static String getSDKConfig(String key, String defValue) {
        return GlobalData.getPropertieByKey(key, defValue);
    }

    public static String getSDKVersion() {
        return KwaiGameConstant.VERSION;
    }

    // ---- app facts ----

    public static String getPackageName() {
        Context context = getContext();
        return context == null ? "" : context.getPackageName();
    }

    /**
     * The app's label as shown under its icon, "" without an application context.
     */
    public static String getAppName() {
        Context context = getContext();
        if (context == null) {
            return "";
        }
        CharSequence label = context.getApplicationInfo().loadLabel(context.getPackageManager());
        return label == null ? "" : label.toString();
    }

    public static String getAppVersionName() {
        PackageInfo info = getPackageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * The app's version code, 0 when it can't be read.
     */
    public static int getAppVersionCode() {
        PackageInfo info = getPackageInfo();
        if (info == null) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return (int) info.getLongVersionCode();
        }
        return info.versionCode;
    }

    private static PackageInfo getPackageInfo() {
        Context context = getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            Flog.w(TAG, "getPackageInfo: " + e);
            return null;
        }
    }

    // ---- device facts ----

    /**
     * The Android release, e.g. "14".
     */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    }

    public static String getDeviceModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    /**
     * The region of the device's locale, e.g. "US"; "" when the locale has none.
     */
    public static String getLocationStr() {
        return Locale.getDefault().getCountry();
    }

    /**
     * The SDK's device id (see DeviceUtil.getDeviceId).
     */
    public static String getDeviceId() {
        return DeviceUtil.getDeviceId(getContext());
    }

    /**
     * The system ANDROID_ID, "" when it can't be read.
     */
    public static String getKwaiAndroidId() {
        return DeviceUtil.getAndroidId(getContext());
    }

    /**
     * A random id made once per install and kept in SharedPreferences, 32 hex digits.
     */
    public static String getRandomId() {
        String randomId = getSPValue(KEY_RANDOM_ID);
        if (TextUtils.isEmpty(randomId) && getContext() != null) {
            synchronized (DataUtil.class) {
                randomId = getSPValue(KEY_RANDOM_ID);
                if (TextUtils.isEmpty(randomId)) {
                    randomId = UUID.randomUUID().toString().replace("-", "");
                    saveSPValue(KEY_RANDOM_ID, randomId);
                }
            }
        }
        return randomId;
    }

    /**
     * The Google advertising id saved by setGaId, "" until one was found.
     */
    public static String getGaId() {
        return getSPValue(KEY_GAID);
    }

    public static void setGaId(String gaId) {
        saveSPValue(KEY_GAID, gaId);
    }

    /**
     * The OAID the identifier collection saved under KwaiGameConstant.KEY_LOCAL_OAID, "" when none.
     */
    public static String getOaId() {
        return getSPValue(KwaiGameConstant.KEY_LOCAL_OAID);
    }

    /**
     * The advertising id that identifies the device across apps: the Google advertising id when
     * known, otherwise the OAID; "" when neither is.
     */
    public static String getGlobalId() {
        String gaId = getGaId();
        return TextUtils.isEmpty(gaId) ? getOaId() : gaId;
    }

    /**
     * The phone's IMEI (MEID on CDMA phones) when READ_PHONE_STATE is granted and the system
     * still gives it to apps (not from Android 10 on); "" otherwise. Kept once found.
     */
    public static String getIMEI() {
        if (!TextUtils.isEmpty(sImei)) {
            return sImei;
        }
        Context context = getContext();
        if (context == null || !PermissionUtil.checkPermission(Manifest.permission.READ_PHONE_STATE)) {
            return "";
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return "";
            }
            String imei;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = tm.getImei();
                if (TextUtils.isEmpty(imei)) {
                    imei = tm.getMeid();
                }
            } else {
                imei = tm.getDeviceId();
            }
            if (!TextUtils.isEmpty(imei)) {
                sImei = imei;
                return imei;
            }
        } catch (Exception e) {
            // SecurityException from Android 10 on
            Flog.d(TAG, "getIMEI: " + e);
        }
        return "";
    }

    /**
     * Measures the signal of the current connection, 0 (none) to 4 (full): the Wi-Fi signal when
     * on Wi-Fi, otherwise the cellular one (readable from Android 9). Saved with
     * saveSPValue(KwaiGameConstant.KWAI_SIGNAL_LEVEL) and, on Wi-Fi, the RSSI in dBm under
     * KwaiGameConstant.KWAI_WIFI_RSSI, for the device report. Nothing is saved when no level can
     * be read.
     */
    public static void updateSignalLevel() {
        Context context = getContext();
        if (context == null) {
            return;
        }
        try {
            if (NetworkUtil.isWIFIConnected(context)) {
                WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wifiManager == null ? null : wifiManager.getConnectionInfo();
                if (wifiInfo != null) {
                    int rssi = wifiInfo.getRssi();
                    saveSPValue(KwaiGameConstant.KWAI_WIFI_RSSI, String.valueOf(rssi));
                    saveSPValue(KwaiGameConstant.KWAI_SIGNAL_LEVEL, String.valueOf(WifiManager.calculateSignalLevel(rssi, 5)));
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                SignalStrength strength = tm == null ? null : tm.getSignalStrength();
                if (strength != null) {
                    saveSPValue(KwaiGameConstant.KWAI_SIGNAL_LEVEL, String.valueOf(strength.getLevel()));
                }
            }
        } catch (Exception e) {
            Flog.d(TAG, "updateSignalLevel: " + e);
        }
    }
}
