/*
 * Sets up the Azeroth middleware once per process from the host Application and supplies it with
 * network, device, privacy and account values on demand. onAppCreate guards against repeat calls,
 * records the Application, registers a privacy hook with Skywalker, then passes an InitParams
 * whose nested providers read shared static state (liveInfo, the cached userId, mIsDebug) each
 * time Azeroth asks. Network errors seen by the log interceptor are logged and reported through
 * reportAzerothError. setAccountInfo may be called at any time and changes what getProductName
 * returns on its next call.
 */
package com.kwai.opensdk.allin.internal.task;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.live.LiveInfo;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.push.MyPushManager;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.NoneUtil;
import com.kwai.middleware.azeroth.Azeroth;
import com.kwai.middleware.azeroth.configs.InitCameraSdkParams;
import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;
import com.kwai.middleware.azeroth.network.BaseApiParams;
import com.kwai.middleware.azeroth.network.InitApiRequesterParams;
import com.kwai.middleware.azeroth.utils.ArrayUtils;
import com.kwai.middleware.skywalker.Skywalker;
import com.kwai.middleware.skywalker.function.Supplier;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class AzerothInit {

    private static final String TAG = "AzerothInit";
    /**
     * SharedPreferences key under which getUserId persists the last valid user id, so it can be
     * returned when no current id is available.
     */
    private static final String ALLIN_GAME_ID = "ALLIN_GAME_ID";

    /**
     * Null until onAppCreate runs; after that it holds the first Application passed in, because
     * later calls return before reassigning it.
     */
    private static Application mApplication;
    public static Application getApplication() {
        return mApplication;
    }
    /**
     * Set by setAccountInfo; when non-null it takes precedence in getProductName.
     */
    private static LiveInfo liveInfo;
    /**
     * Last user id that passed NoneUtil.isValidString in getUserId; used to tell whether the id
     * changed and whether the stored copy must be cleared.
     */
    private static String userId;

    /**
     * Set before Azeroth.get().init runs, so a second onAppCreate returns early even if the first
     * init call threw.
     */
    private static boolean isAzerothInit = false;
    /**
     * Debug flag read once from the asset and then cached; null means not yet read.
     */
    private static Boolean mIsDebug;

    /**
     * Does nothing unless the Skywalker class loads and privacy consent is not yet enabled; in
     * that case it makes Skywalker's main-process supplier answer true until the user agrees, and
     * then the agree listener sets that supplier back to null.
     */
    private static void handleAzerothPrivacy() {
        boolean skywalkerIsPresent;
        // Class.forName checks whether the Skywalker class is present before Skywalker.INSTANCE is
        // touched; a missing class is caught as a Throwable and only logged.
        try {
            Class.forName("com.kwai.middleware.skywalker.Skywalker");
            skywalkerIsPresent = true;
        } catch (Throwable ex) {
            skywalkerIsPresent = false;
            Flog.d(TAG, "handleAzerothPrivacy ClassNotFoundException :" + ex.getMessage());
            ex.printStackTrace();
        }
        Flog.d(TAG, "skywalkerIsPresent:" + skywalkerIsPresent);
        if (skywalkerIsPresent) {
            if (!PermissionRemindManager.isPrivacyEnable()) {
                Flog.d(TAG, "not agree privacy");
                Skywalker.INSTANCE.setOnMainProcess(new Supplier<Boolean>() {
                    @Override
                    public Boolean get() {
                        Flog.d(TAG, "Skywalker.isOnMainProcess true");
                        return true;
                    }
                });
                PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                    @Override
                    public void onAgree() {
                        Flog.d(TAG, "setPrivacyAgreeListener onAgree");
                        Skywalker.INSTANCE.setOnMainProcess(null);
                    }
                });
            }
        }
    }

    /**
     * Later calls only log and return. Steps run in order: the Application is stored, the privacy
     * hook is set, Azeroth is initialised with the providers below, and then its logcat factory is
     * replaced.
     */
    public static void onAppCreate(final Application application) {

        Flog.d(TAG, "begin base init Azeroth...");
        if (isAzerothInit){
            Flog.d(TAG, "Azeroth has init");
            return;
        }
        isAzerothInit = true;
        mApplication = application;
        handleAzerothPrivacy();
        Azeroth.get().init(new InitParams() {
            @Override
            public InitApiRequesterParams getApiRequesterParams() {
                return new InitApiRequesterParams() {
                    @Override
                    public BaseApiParams getApiParams() {
                        return new BaseApiParams();
                    }

                    @Override
                    public List<String> getHosts() {
                        // The overseas environment uses a single API host, the other environment
                        // lists two.
                        if (GlobalData.isOverseaEnv()) {
                            return ArrayUtils.asArrayList(new String[]{"g-zt.kwai-pro.com"});
                        } else {
                            return ArrayUtils.asArrayList(new String[]{"api.kuaishouzt.com", "api.kwaizt.com"});
                        }
                    }

                    @Override
                    public boolean useHttps() {
                        return true;
                    }

                    @Override
                    public boolean enableSecuritySig3() {
                        return false;
                    }

                    @Override
                    public String apiTraceContext() {
                        return null;
                    }

                    @Override
                    public boolean useStandardSSLSocketFactory() {
                        // Follows Azeroth's own debug mode, which comes from isDebugMode below:
                        // standard SSL socket factory in release, something else only when debug
                        // mode is on.
                        return !Azeroth.get().isDebugMode();
                    }

                    @Override
                    public List<Interceptor> getCustomApiInterceptors() {
                        // Builds a new list and a new interceptor on each call; the interceptor
                        // logs at BASIC level and forwards errors to Flog and to the SDK error
                        // report.
                        List<Interceptor> interceptors = new ArrayList<>();
                        AzerothLogInterceptor azerothLogInterceptor = new AzerothLogInterceptor(new AzerothLogInterceptor.Logger() {
                            @Override
                            public void log(String message) {
                                Flog.d(TAG, message);
                            }

                            @Override
                            public void logError(String error) {
                                Flog.e(TAG, "error:" + error);
                                reportAzerothError(error);
                            }
                        });
                        azerothLogInterceptor.setLevel(AzerothLogInterceptor.Level.BASIC);
                        interceptors.add(azerothLogInterceptor);
                        return interceptors;
                    }

                    @Override
                    public void reprocessOkHttpClientBuilder(OkHttpClient.Builder builder) {

                    }
                };
            }

            @Override
            public InitCameraSdkParams getCameraSdkParams() {
                // Every camera and hardware value is reported as 0 or null, so no device probing
                // happens here.
                return new InitCameraSdkParams() {
                    @Override
                    public String getBoardPlatform() {
                        return null;
                    }

                    @Override
                    public int getCpuCoreCount() {
                        return 0;
                    }

                    @Override
                    public int getCpuMaxFrequency() {
                        return 0;
                    }

                    @Override
                    public Integer getHardwareEncodeTestSuccessResolution() {
                        return null;
                    }

                    @Override
                    public Long getHardwareEncodeTestSuccessAverageCostTime() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeTestResult() {
                        return null;
                    }

                    @Override
                    public Boolean isHardwareEncodeCrashHappened() {
                        return null;
                    }

                    @Override
                    public long getMemoryTotalSize() {
                        return 0;
                    }

                    @Override
                    public long getMemoryAvailableSize() {
                        return 0;
                    }

                    @Override
                    public long getRomTotalSize() {
                        return 0;
                    }

                    @Override
                    public long getRomAvailableSize() {
                        return 0;
                    }

                    @Override
                    public String getSocName() {
                        return null;
                    }

                    @Override
                    public int getScreenWidth() {
                        return 0;
                    }

                    @Override
                    public int getScreenHeight() {
                        return 0;
                    }
                };
            }

            @Override
            public InitCommonParams getCommonParams() {
                return new InitCommonParams() {
                    @Override
                    public Application getContext() {
                        return application;
                    }

                    @Override
                    public boolean isDebugMode() {
                        // When the "All_" tag is loggable at DEBUG, the asset flag decides and is
                        // read only once; Boolean.valueOf turns "true" in any case into true and
                        // null or any other text into false. When the tag is not loggable, the
                        // else branch yields false.
                        if (Log.isLoggable("All_",Log.DEBUG)){
                            if (mIsDebug == null) {
                                // debug flag is read from the kanas.properties asset
                                String attribute = (String) AllInSdkUtil.getAssetConfigLines(GlobalData.getContext(), "kanas.properties").get("key_debug_mode");

                                mIsDebug = Boolean.valueOf(attribute);
                            }
                            return mIsDebug;
                        } else {
                            // Same check as the if condition, so this branch always returns false.
                            return Log.isLoggable("All_",Log.DEBUG);
                        }

                    }

                    @Override
                    public boolean isTestMode() {
                        return false;
                    }

                    @Override
                    public String getDeviceId() {
                        // Overseas, the real device id is given only once the oversea privacy
                        // state is true; before that the fixed string "0" is sent.
                        if (GlobalData.isOverseaEnv()) {
                            return PermissionRemindManager.getInstance().getOverseaPrivacyState(application)?DataUtil.getDeviceId():"0";
                        } else {
                            return DataUtil.getDeviceId();
                        }
                    }

                    @Override
                    public boolean isAgreePrivacy() {
                        return PermissionRemindManager.getInstance().getPrivacyAgreeState();
                    }
                    /**
                     * 当前位置的经度
                     * @return
                     */
                    @Override
                    public double getLongitude() {
                        return 0;
                    }
                    /**
                     * 当前位置的纬度
                     * @return
                     */
                    @Override
                    public double getLatitude() {
                        return 0;
                    }
                    /**
                     * 是否处于低性能设备状态
                     * @return
                     */
                    @Override
                    public boolean isLowPhone() {
                        return false;
                    }
                    /**
                     * *应用的内部/产品版本名字
                     * *
                     *
                     * @return
                     */
                    @Override
                    public String getAppVersion() {
                        return DataUtil.getAppVersionName();
                    }
                    /**
                     * SDK 渠道编号
                     *
                     * @return
                     */
                    @Override
                    public String getChannel() {
                        return AllInSDKClient.getChannel();
                    }

                    @Override
                    public boolean isSensitiveParamsEncrypted() {
                        return false;
                    }
                    /**
                     * 国家信息
                     * @return
                     */
                    @Override
                    public String getCountryIso() {
                        // Only the country part of the default locale, e.g. "CN" for zh_CN; it may
                        // be empty for a locale without a country.
                        return Locale.getDefault().getCountry();
                    }
                    /**
                     * 运营商信息
                     * @return
                     */

                    public String getMcc() {
                        return null;
                    }
                    /**
                     * Passport 需要的参数，提供空值即可
                     *
                     * @return
                     */
                    @Override
                    public String getPassportPassToken() {
                        return "";
                    }
                    /**
                     * Passport 需要的参数，提供空值即可
                     *
                     * @return
                     */
                    @Override
                    public String getPassportServiceSecurity() {
                        return "";
                    }

                    @Override
                    public String getGlobalId() {
                        return DataUtil.getGlobalId();
                    }

                    @Override
                    public String getOaid(){
                        return DataUtil.getOaId();
                    }
                    /**
                     * 获取当前product_name（包名
                     * @return
                     */
                    @Override
                    public String getProductName() {
                        // A LiveInfo set through setAccountInfo wins; otherwise the current
                        // parasitic app id from MultiGame is used.
                        if (liveInfo != null){
                            return liveInfo.getCertificateKpn();
                        }else {
                            return MultiGame.getInstance().getCurrentParasiticAppId();
                        }
                    }
                    /**
                     * 热修复补丁版本号
                     *
                     * @return
                     */
                    @Override
                    public String getHotFixPatchVersion() {
                        return "";
                    }
                    /**
                     * 获取当前的 language
                     * @return
                     */
                    @Override
                    public String getLanguage() {
                        Locale locale = Locale.getDefault();
                        // Language and country joined by a dash, e.g. zh_CN gives "zh-CN"; a
                        // locale without a country gives "en-" with a trailing dash.
                        return locale.getLanguage() + "-"+locale.getCountry();
                    }

                    @Override
                    public String getManufacturerAndModel() {
                        // Manufacturer followed by the model in parentheses, e.g. "Maker(Model
                        // X)".
                        return Build.MANUFACTURER + "(" + Build.MODEL + ")";
                    }
                    @Override
                    public String getVersion() {
                        // The numeric version code turned into a string, e.g. 123 becomes "123".
                        return DataUtil.getAppVersionCode() + "";
                    }
                    @Override
                    public String getSysRelease() {
                        // Prefixes the Android release, e.g. release "11" gives "ANDROID_11".
                        return "ANDROID_" + Build.VERSION.RELEASE;
                    }

                    /**
                     * android/ios
                     * @return
                     */
                    @Override
                    public String getPlatform() {
                        return "android";
                    }
                    /**
                     * 获取对应的 ServiceToken
                     * @return
                     */
                    @Override
                    public String getPassportServiceToken() {
                        // The push manager is queried twice, once to test and once to return; null
                        // or empty becomes "", so Azeroth never receives null here.
                        if (!TextUtils.isEmpty(MyPushManager.getInstance().getZTPushServiceToken())) {
                            return MyPushManager.getInstance().getZTPushServiceToken();
                        }
                        return "";
                    }
                    /**
                     * 获取对应的 getServiceId
                     * @return
                     */
                    @Override
                    public String getPassportServiceID() {
                        // Same pattern as the service token: the push sid if it is non-empty,
                        // otherwise "".
                        if (!TextUtils.isEmpty(MyPushManager.getInstance().getZTPushSid())) {
                            return MyPushManager.getInstance().getZTPushSid();
                        }
                        return "";
                    }
                    /**
                     * SharedPreferences wrapper
                     *
                     * @param name
                     * @param mode
                     * @return
                     */
                    @Override
                    public SharedPreferences getSharedPreferences(String name, int mode) {
                        // Uses the GlobalData context rather than the Application captured above.
                        return GlobalData.getContext().getSharedPreferences(name, mode);
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri) {
                        return null;
                    }

                    @Override
                    public Intent createIntentWithAnyUri(Context context, Uri uri, boolean enableMatchUri, boolean enableCallBackMarket) {
                        return null;
                    }

                    @Override
                    public boolean enableSyncConfig() {
                        return false;
                    }

                    @Override
                    public String getUserId() {
                        // Source of the id depends on environment: the game id overseas, the push
                        // uid otherwise.
                        String userId;
                        if (GlobalData.isOverseaEnv()) {
                            userId = AllInSDKClient.getGameId();
                        } else {
                            userId = MyPushManager.getInstance().getZTPushUid();
                        }
                        // Three outcomes. A valid id is cached and returned, and it is also
                        // persisted when it differs from the cache and no parasitic game is
                        // running. If the id is not valid but the cache still holds one, both the
                        // cache and the stored value are cleared and "" is returned. Otherwise the
                        // stored value is returned. Example: uid "A" is cached and saved; a later
                        // empty uid clears both and gives ""; after a process restart with no uid,
                        // the cache is null, so whatever was saved last is returned.
                        if (NoneUtil.isValidString(userId)) {
                            if (!userId.equals(AzerothInit.userId)) {
                                AzerothInit.userId = userId;
                                if (!MultiGame.getInstance().isInParasiticGame()) {
                                    DataUtil.saveSPValue(ALLIN_GAME_ID, AzerothInit.userId);
                                }
                            }
                            return userId;
                        } else if (NoneUtil.isValidString(AzerothInit.userId)) {
                            AzerothInit.userId = null;
                            DataUtil.saveSPValue(ALLIN_GAME_ID, "");
                            return "";
                        }
                        // Reached only when the static cache is not valid, e.g. on a fresh
                        // process, so it can return an id persisted in an earlier session.
                        return DataUtil.getSPValue(ALLIN_GAME_ID);
                    }

                    @Override
                    public boolean isLogined() {
                        // Logged-in state depends only on a non-empty game id, even in the
                        // domestic environment where getUserId uses the push uid.
                        return !TextUtils.isEmpty(AllInSDKClient.getGameId());
                    }
                };
            }

            @Override
            public long sdkConfigRequestBkgIntervalMs() {
                return 0;
            }
        });
        // Installed after init. Both factory methods return a new CustomLogger and ignore the tag
        // argument.
        Azeroth.get().setKwaiLogcatFactory(new ILogcatFactory() {
            @Override
            public IKwaiLogcat create() {
                return new CustomLogger();
            }
            @Override
            public IKwaiLogcat create(String tag) {
                return new CustomLogger();
            }
        });
    }

    /**
     * Adapts Azeroth's logcat calls to android.util.Log. Every method writes nothing unless the
     * "All_" tag is loggable at DEBUG, whatever the level of the message itself.
     */
    static class CustomLogger implements IKwaiLogcat {

        @Override
        public void d(String tag, String msg, Throwable tr) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            // When a throwable with a message is given, its message replaces msg entirely and no
            // stack trace is written; a throwable whose message is null falls back to msg.
            if (tr != null && tr.getMessage() != null) {
                Log.d(tag, tr.getMessage());
            } else {
                Log.d(tag, msg);
            }
        }

        @Override
        public void e(String tag, String msg, Throwable tr) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            // Same substitution as in d: the throwable's message replaces msg, and the error line
            // is still suppressed unless "All_" is loggable at DEBUG.
            if (tr != null && tr.getMessage() != null) {
                Log.e(tag, tr.getMessage());
            } else {
                Log.e(tag, msg);
            }
        }

        @Override
        public void d(String tag, String msg) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            Log.d(tag, msg);
        }

        @Override
        public void e(String tag, String msg) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            Log.e(tag, msg);
        }

        @Override
        public void i(String tag, String msg) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            Log.i(tag, msg);
        }

        @Override
        public void v(String tag, String msg) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            Log.v(tag, msg);

        }
        @Override
        public void i(String tag, String msg, Throwable tr) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            // Same pattern as d and e: a throwable with a non-null message replaces msg.
            if (tr != null && tr.getMessage() != null) {
                Log.i(tag, tr.getMessage());
            } else {
                Log.i(tag, msg);
            }
        }

        @Override
        public void v(String tag, String msg, Throwable tr) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            if (tr != null && tr.getMessage() != null) {
                Log.v(tag, tr.getMessage());
            } else {
                Log.v(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg, Throwable tr) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            // Same pattern again: a throwable with a non-null message replaces msg at warn level.
            if (tr != null && tr.getMessage() != null) {
                Log.w(tag, tr.getMessage());
            } else {
                Log.w(tag, msg);
            }
        }

        @Override
        public void w(String tag, String msg) {
            if (!Log.isLoggable("All_", Log.DEBUG)) return;
            Log.w(tag, msg);
        }
    }

    /**
     * Called from the interceptor's logError. It sends one report under the event name
     * "allin_sdk_error_kanas" with the fixed type "Azeroth" and the raw error text.
     */
    private static void reportAzerothError(String error) {
        Map<String, String> map = new HashMap<>();
        map.put("type", "Azeroth");
        map.put("errorMsg", error);
        SDKReport.report("allin_sdk_error_kanas",map);
    }

    /**
     * Can be called before or after onAppCreate, since getProductName reads the field on every
     * call; passing null switches getProductName back to the MultiGame value.
     */
    public static void setAccountInfo(LiveInfo liveInfo){
        AzerothInit.liveInfo = liveInfo;
    }

}
