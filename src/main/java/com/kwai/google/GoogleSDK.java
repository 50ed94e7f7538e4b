/*
 * Connects the Google-channel login and pay stack to the shared SDK. initSDK does all the wiring
 * in one pass. It picks the channel from properties, starts the server-time, pay and platform
 * managers, and gives the application context to AllinApiProxy. It fetches the advertising id in
 * the background and registers a login listener that forwards results to AllInServer. It also
 * registers the provider of selectable login types and finally initializes KwaiAPIFactory with a
 * GlobalConfigListener that supplies config, identity and reporting data. The other ISdk methods
 * log or return fixed values.
 */
package com.kwai.google;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.AllInExitListener;
import com.kwai.common.AllInServer;
import com.kwai.common.GlobalConfigListener;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.config.JSBridgeProxy;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.model.PWFreeParam;
import com.kwai.common.internal.model.PWFreeType;
import com.kwai.common.internal.net.HttpProxy;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.model.StaticsRelation;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.ILoginListener;
import com.kwai.common.mock.pay.PaySDKImpl;
import com.kwai.common.plugins.interfaces.ISdk;
import com.kwai.common.utils.DataUtil;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.google.user.login.LoginListenerManager;
import com.kwai.google.user.login.LoginTypeManager;
import com.kwai.google.user.login.logintype.BaseLoginType;
import com.kwai.google.user.login.logintype.FacebookLoginType;
import com.kwai.google.user.login.logintype.GoogleLoginType;
import com.kwai.google.user.login.logintype.IAddSubLoginListener;
import com.kwai.google.user.login.logintype.TestLoginType;
import com.kwai.google.user.login.logintype.TouristLoginType;
import com.kwai.google.user.login.logintype.TwitterLoginType;
import com.kwai.opensdk.KwaiAPIFactory;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.internal.LocalServerTimeManager;
import com.kwai.opensdk.allin.internal.log.ILog;
import com.kwai.opensdk.allin.login.KwaiLoginType;
import com.kwai.common.internal.report.Statics;
import com.kwai.opensdk.kwaigame.internal.common.util.ThreadUtil;
import com.kwai.opensdk.platform.OverseaPlatformManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class GoogleSDK implements ISdk {

    /**
     * Mutable static that starts as "google" and is replaced in initSDK by the kwai_channel_id
     * property; getChannel returns the default until then.
     */
    public static String CHANNEL = "google";

    private static final String TAG = "GoogleSDK";

    /**
     * Global properties captured near the end of initSDK and read for the KwaiAPIFactory
     * arguments.
     */
    private static Properties sParams;

    /**
     * Kept per instance, so the null check in initSDK registers the login-type provider once even
     * if initSDK runs again.
     */
    private IAddSubLoginListener iAddSubLoginListener;

    /**
     * Adapter passed to KwaiAPIFactory.init that sends its log calls to Flog with the same tag and
     * message.
     */
    private ILog mLog = new ILog() {
        @Override
        public void v(String s, String s1) {
            Flog.v(s,s1);
        }

        @Override
        public void d(String s, String s1) {
            Flog.d(s,s1);
        }

        @Override
        public void i(String s, String s1) {
            Flog.i(s,s1);
        }

        @Override
        public void w(String s, String s1) {
            Flog.w(s,s1);
        }

        @Override
        public void e(String s, String s1) {
            Flog.e(s,s1);
        }
    };

    /**
     * Arrays.asList returns a fixed-size list that rejects remove, so the names are copied into an
     * ArrayList, filtered and written back to the shared static array; List.remove drops the first
     * match and does nothing if the name is absent.
     */
    private void removeUNSupportMethod(){
        if(GoogleUser.methods != null){
            List<String> method = new ArrayList<>(Arrays.asList(GoogleUser.methods));

            String[] removeList = new String[]{"projectDetails"};
            for (String unsupportMethod : removeList) {
                method.remove(unsupportMethod);
                Flog.d(TAG,"removeUNSupportMethod:" + unsupportMethod);
            }

            GoogleUser.methods = method.toArray(new String[method.size()]);
        }
    }

    @Override
    public void initSDK(Application app) {
        Flog.d(TAG, "initSDK");

        CHANNEL = GlobalData.getPropertieByKey("kwai_channel_id", "google");
        // Only the value "thirdchannel", compared ignoring case, strips the unsupported method
        // names.
        if("thirdchannel".equalsIgnoreCase(CHANNEL)){
            removeUNSupportMethod();
        }


        LocalServerTimeManager.getInstance().init(app);

        PaySDKImpl.getInstance().init(app);

        // AllinApiProxy.getErrorMsg uses this context when it looks up resource strings.
        AllinApiProxy.setContext(app);

        OverseaUserManager.getInstance().setChannel(getChannel());
        // The login-type provider registered below calls isSupport on this manager.
        OverseaPlatformManager.getInstance().init(app);
        initGAID(app);

        ILoginListener loginListener = new ILoginListener() {
            @Override
            public void onSuccess(GameToken gameToken) {
                // gameToken may be null; the ternary keeps the log line from dereferencing it.
                Flog.d(TAG,"login success:" + (gameToken == null ? null : gameToken.toJSON()));
                OverseaUserManager.getInstance().setLoginSuccess(true);
                PaySDKImpl.getInstance().onLoginSuccess();
                // checkUserInfo is wrapped so that a failure there is only printed and never
                // leaves the listener after the success state is already set.
                try {
                    AllInServer.getInstance().checkUserInfo(getChannel(), gameToken,false);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                Flog.d(TAG,"login fail: code: " + errorCode + " msg: " + errorMsg);
                // Both code and message are converted; for example, 1001 with message "x" reaches
                // AllInServer as 1005 and "code:1001-msg:x".
                AllInServer.getInstance().onLoginFail(ErrorCodeUtils.toAllInErrorCode(errorCode),ErrorCodeUtils.toAllInMsg(errorCode,errorMsg));
            }

            @Override
            public void onSwitchAccount(GameToken gameToken) {
                // A switch of account is only logged; no state changes here.
                Flog.d(TAG,"switch account:" + (gameToken == null ? null : gameToken.toJSON()));
            }
        };

        LoginListenerManager.getInstance().registerLoginListener(loginListener);

        if (iAddSubLoginListener == null) {
            // add sub logintype
            iAddSubLoginListener = new IAddSubLoginListener() {
                // A fresh list is built on every call, so the property switches are read again
                // each time. The order is tourist, Facebook, Google, Twitter, test. Tourist needs
                // only its property switch; the others also need platform support.
                @Override
                public List<BaseLoginType> getSubLoginTypes(FrameView frameView) {
                    List<BaseLoginType> result = new ArrayList<>();
                    if (AllinApiProxy.isTouristAllow()) {
                        result.add(new TouristLoginType(frameView));
                    }
                    if(AllinApiProxy.isFacebookAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.FACEBOOK)) {
                        result.add(new FacebookLoginType(frameView));
                    }
                    if(AllinApiProxy.isGoogleAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.GOOGLE)) {
                        result.add(new GoogleLoginType(frameView));
                    }
                    if(AllinApiProxy.isTwitterAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.TWITTER)){
                        result.add(new TwitterLoginType(frameView));
                    }
                    if(AllinApiProxy.isTestAllow() && OverseaPlatformManager.getInstance().isSupport(KwaiLoginType.TEST)){
                        result.add(new TestLoginType(frameView));
                    }
                    return result;
                }
            };
            LoginTypeManager.getInstance().registerAddLoginTypeListener(iAddSubLoginListener);
        }

        sParams = GlobalData.getProperties();
        // The tourist flag is read through KwaiConstant with no default, so a missing key gives
        // false; AllinApiProxy.isTouristAllow reads the same key name. Debug and account switch
        // default to "false".
        KwaiAPIFactory.init(GlobalData.getContext(), sParams.getProperty(KwaiConstant.PARAM_NAME_APP_ID),
                Boolean.valueOf(sParams.getProperty(KwaiConstant.PARAM_NAME_TOURIST_ALLOW)), Boolean.valueOf(sParams.getProperty(KwaiConstant.PARAM_NAME_DEBUG, "false")),
                Boolean.valueOf(sParams.getProperty(KwaiConstant.PARAM_NAME_SWITCH, "false")),mLog, new GlobalConfigListener() {
                    @Override
                    public boolean needFollowing() {
                        return CommonConfigManager.needFollowing();
                    }

                    @Override
                    public Collection<String> getTempScope() {
                        return CommonConfig.getInstance().getScope();
                    }

                    @Override
                    public String getGlobalId() {
                        return DataUtil.getGlobalId();
                    }

                    @Override
                    public String getAllInSDKVersion() {
                        return DataUtil.getSDKVersion();
                    }

                    @Override
                    public HttpProxy getHttpProxy() {
                        return null;
                    }

                    @Override
                    public boolean isTestEnv() {
                        return KwaiGameConstant.isUserTest;
                    }

                    @Override
                    public String getDeviceId() {
                        return DataUtil.getDeviceId();
                    }

                    @Override
                    public void onStatistics(String s, Map<String, String> map) {
                        SDKReport.report(s,map);
                    }

                    @Override
                    public void onStatistics(String s, Map<String, String> map, StaticsRelation staticsRelation) {
                        // Without a relation the event goes to the generic report; login and pay
                        // relations go to their own loggers; any other relation is dropped with no
                        // report.
                        if(staticsRelation == null){
                            SDKReport.report(s,map);
                            return;
                        }

                        if(staticsRelation.equals(StaticsRelation.RELATION_LOGIN)){
                            Statics.logAllinLoginShowOrClickEvent(s,map);
                        }else if(staticsRelation.equals(StaticsRelation.RELATION_PAY)){
                            Statics.logAllinPayEvent(s,map);
                        }
                    }

                    @Override
                    public JSBridgeProxy getJsBridgeProxy() {
                        return null;
                    }

                    @Override
                    public void onGetAdultResult(int result) {
                        // Maps each adult-check result to an AllInServer query callback: 0 gives
                        // code 5001 with status "0", 1 gives code 0 with status "2", and 2 gives
                        // code 0 with status "1"; any other value produces no callback.
                        switch (result) {
                            case 0:
                                AllInServer.getInstance().onQueryResult(5001, "{\"status\":\"0\"}");
                                break;
                            case 1:
                                AllInServer.getInstance().onQueryResult(0, "{\"status\":\"2\"}");
                                break;
                            case 2:
                                AllInServer.getInstance().onQueryResult(0, "{\"status\":\"1\"}");
                                break;
                        }
                    }

                    @Override
                    public Collection<String> getWechatPayBugOsVersion() {
                        return CommonConfigManager.getWechatPayBugOsVersion();
                    }

                    @Override
                    public PWFreeType[] getPWFreeOperators() {
                        return null;
                    }

                    @Override
                    public Map<PWFreeType, PWFreeParam> getPWFreeParams() {
                        return null;
                    }

                    @Override
                    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {
                        // The callback carries no activity, so the last tracked activity is passed
                        // instead.
                        AllInSDKClient.onRequestPermissionsResult(ActivityLifeCycleManager.getInstance().getLastActivity(),i,strings,ints);
                    }

                    @Override
                    public boolean isEnableCertActivity() {
                        return ConfigTask.isCertActivityEnable();
                    }
                });
    }

    @Override
    public void onInit() {
        Flog.d(TAG, "onInit");
    }

    @Override
    public boolean onExit(AllInExitListener exitListener) {
        return false;
    }

    @Override
    public boolean needHostingAddictionByAllIn() {
        return false;
    }

    @Override
    public String getChannel() {
        return CHANNEL;
    }

    /**
     * 初始化GAID
     */
    private void initGAID(final Context context) {
        Flog.d(TAG, "initGAID...");
        // An id already cached in DataUtil skips the lookup, so the fetch runs only while none is
        // stored.
        if (!TextUtils.isEmpty(DataUtil.getGaId())) {
            return;
        }
        Flog.d(TAG, "begin get gaid from google service...");
        // The lookup runs on ThreadUtil's executor, so initSDK returns before the id is known and
        // early readers of DataUtil.getGaId can see it empty.
        ThreadUtil.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String gaId = AdvertisingIdClient.getGoogleAdId(context);
                    Flog.d(TAG, "gaid:" + gaId);
                    // Only a non-empty id is stored, so a blank or failed lookup leaves the cache
                    // empty and the next initSDK tries again.
                    if (!TextUtils.isEmpty(gaId)) {
                        DataUtil.setGaId(gaId);
                    }
                } catch (Exception e) {
                    // Exceptions are logged and swallowed, so a failed lookup doesn't stop
                    // initialization.
                    Flog.e(TAG, "begin get gaid from google service error:" + e.getMessage());
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public String getVersion() {
        return "2.4.0";
    }
}
