/*
 * Connects the host SDK's lifecycle, login, payment and game events to ActiveMonitor, which is
 * given one MonitorModel per reporting channel. onBeforePrivacy registers AppsFlyer,
 * onAfterPrivacy adds GDT and ByteDance, and onAppCreate installs the logger, the Kwai, Reyun and
 * Facebook models, the device-id callbacks and the activity hooks before registering this object
 * with TaskDespatchManager; all three return at once outside the main process. The inner
 * EventHandler, registered once through initEventHandler, turns SDK event callbacks into
 * ActiveMonitor calls. mHasCallMainActivityCreate is shared by the lifecycle listener and
 * onInitWithActivity, so onMainActivityCreate runs at most once per instance.
 */
package com.kwai.allinsdk.baseactivemonitor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameConstant;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.event.KwaiEventHandler;
import com.kwai.common.internal.event.event.ADVideoShowEvent;
import com.kwai.common.internal.event.event.GameCreateRoleEvent;
import com.kwai.common.internal.event.event.GamePurchaseEvent;
import com.kwai.common.internal.event.event.GameRoleUpdateLevel;
import com.kwai.common.internal.event.event.KwaiMonitorEvent;
import com.kwai.common.internal.event.event.RetentionReportEvent;
import com.kwai.common.internal.event.event.RewardVideoShowEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.plugins.interfaces.ICustomPlugin;
import com.kwai.common.utils.AllInSdkUtil;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PermissionUtil;
import com.kwai.common.utils.ReflectUtil;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending TaskDespatchManager.Task lets onAppCreate hand this instance to
 * TaskDespatchManager.registerTask; isRuning always reports false.
 */
public class ActiveMonitorPluginImpl extends TaskDespatchManager.Task implements ICustomPlugin {
    private static final String TAG = "ActiveMonitorPluginImpl";

    /**
     * 在广点通配置的appid 字段key
     */
    private static final String KEY_GDT_ACTIVE_APPID = "active_gdt_appid";
    /**
     * Read with an empty default in both onAfterPrivacy and onAppCreate and passed as the GDT
     * model's app key.
     */
    private static final String KEY_GDT_ACTIVE_APPKEY = "active_gdt_appkey";
    /**
     * 字节活跃上报的appid
     */
    private static final String KEY_BYTEDANCE_ACTIVE_APPID = "active_bytedance_appid";
    /**
     * kwai活跃上报的 id,name
     */
    private static final String KEY_KWAI_ACTIVE_APPID = "active_kwai_appid";
    private static final String KEY_KWAI_ACTIVE_APPNAME = "active_kwai_appname";
    /**
     * 是否需要注册事件上报
     */
    private static final String KEY_ACTIVE_REGISTER_ENABLE = "active_register_enable";
    /**
     * 是否需要支付事件上报
     */
    private static final String KEY_ACTIVE_PAY_ENABLE = "active_pay_enable";
    /**
     * 热云的appKey
     */
    private static final String KEY_REYUN_ACTIVE_APPKEY = "active_reyun_appkey";

    /**
     * Set by whichever path calls ActiveMonitor.onMainActivityCreate first, either the
     * main-activity onCreate hook or onInitWithActivity; the other path then skips its call.
     */
    private boolean mHasCallMainActivityCreate = false;
    /**
     * Held in memory only, so retention is reported at most once for the life of this plugin
     * instance.
     */
    private boolean mHasReportRetention;

    /**
     * Stays null until initEventHandler runs; a non-null value means the handler is already
     * registered.
     */
    private EventHandler mEventHandler;

    /**
     * Each callback logs its input and forwards it to ActiveMonitor; several also emit a generic
     * monitor event.
     */
    private class EventHandler extends KwaiEventHandler implements GameCreateRoleEvent,GameRoleUpdateLevel,RewardVideoShowEvent
            ,GamePurchaseEvent,ADVideoShowEvent,RetentionReportEvent,KwaiMonitorEvent{
        @Override
        public void roleInfo(String roleInfo) {
            MonitorLog.d(TAG,"roleInfo: "+roleInfo);

            ActiveMonitor.createRole(roleInfo);
        }

        @Override
        public void roleLevelUpdate(int updateToLev) {
            MonitorLog.d(TAG,"roleLevelUpdate: "+updateToLev);
            ActiveMonitor.createRoleUpdateLevel(updateToLev);
        }

        @Override
        public void rewardVideoShow(String adid) {
            MonitorLog.d(TAG,"rewardVideoShow: "+adid);
            ActiveMonitor.rewardVideoShow();
            // After rewardVideoShow has fired, the ad id is also sent as an "ad_event" with
            // {"channel": adid}; a JSONException is only printed, so the first report still
            // stands.
            try {
                JSONObject data=new JSONObject();
                data.put("channel",adid);
                ActiveMonitor.onMonitorEvent("ad_event", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        @Override
        public void gameConsumption(double gameCoin) {
            MonitorLog.d(TAG,"gameConsumption: "+gameCoin);
            ActiveMonitor.reportGamePurchase(gameCoin);
        }

        @Override
        public void adVideoShow(String type) {
            MonitorLog.d(TAG,"adVideoShow: "+type);
            // 回传广告支付的支付金额
            double rate = ConfigTask.getADShowPayRate();

            // An ad view is reported as a payment whose amount is the configured ad rate, set
            // through setdPrice. Unlike the static onPaySuccess, this path does not check
            // active_pay_enable and does not set fromUserPay.
            ProductInfo productInfo = new ProductInfo();
            productInfo.setCoinName("分");//转换成分计
            productInfo.setdPrice(rate);
            ActiveMonitor.onPaySuccess(productInfo);
            try {
                JSONObject data=new JSONObject();
                data.put("channel",type);
                ActiveMonitor.onMonitorEvent("ad_event", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        @Override
        public void onReceiveRetention(int days) {
            MonitorLog.d(TAG,"onReceiveRetention: retention: "+days+" mHasReportRetention: "+mHasReportRetention);
            // A value of 0 is ignored and does not use up the one-shot flag. For example, 0 then 3
            // reports 3, while 3 then 7 reports only 3.
            if (!mHasReportRetention&&  days!=0 ) {
                ActiveMonitor.reportRetention(days);
                mHasReportRetention = true;
            }
        }
        @Override
        public void monitorEvent(String action, JSONObject jsonObject) {
            MonitorLog.d(TAG,"monitorEvent: action "+action);
            // TextUtils.isEmpty is true for null as well as "", so both kinds of action are
            // dropped.
            if(TextUtils.isEmpty(action)){
                return;
            }
            // "pay_event" goes through the static onPaySuccess so that the active_pay_enable
            // switch applies; every other action is passed through unchanged.
            if(action.equals("pay_event")){
                ActiveMonitorPluginImpl.onPaySuccess(jsonObject);
            }else{
                ActiveMonitor.onMonitorEvent(action, jsonObject);
            }

        }
    }
    /**
     * 初始化事件监听，只注册一次
     */
    private void initEventHandler(){
        // Both onBeforePrivacy and onAppCreate call this, so the null check stops the handler from
        // being created and registered twice.
        if(mEventHandler==null){
            mEventHandler = new EventHandler();
            mEventHandler.register();
        }
    }

    // 在尚未弹出隐私政策前，进行上报能力初始化
    @Override
    public void onBeforePrivacy(Application application) {
        if (!AllInSdkUtil.isMainProcess(application)) {
            Log.d(TAG, "beforePrivacyAgree 只在主进程初始化.... ");
            return;
        }
        initEventHandler();
        // The cast throws ClassCastException if "dev_key" holds a non-String value.
        String devKey = (String) GlobalData.getProperties().get("dev_key");
        String channel = GlobalData.getPublishAppMarket();
        List<MonitorModel> models = new ArrayList<>();
        // Only the AppsFlyer model is set up before privacy consent, with its key taken from
        // "dev_key".
        MonitorModel appsFlyerModel = new MonitorModel();
        appsFlyerModel.setAppKey(devKey);
        appsFlyerModel.setChannelType(Constant.CHANNEL_TYPE_APPSFLYER);
        models.add(appsFlyerModel);
        ActiveMonitor.onBeforePrivacy(application, models, channel);
    }

    @Override
    public void onAfterPrivacy(Application application) {
        if (!AllInSdkUtil.isMainProcess(application)) {
            Log.d(TAG, "beforePrivacyAgree 只在主进程初始化.... ");
            return;
        }
        String channel = GlobalData.getPublishAppMarket();
        String gdtId;
        String gdtKey;
        //注册参数初始化
        gdtId = GlobalData.getPropertieByKey(KEY_GDT_ACTIVE_APPID, "");
        gdtKey = GlobalData.getPropertieByKey(KEY_GDT_ACTIVE_APPKEY, "");
        String bdId = GlobalData.getPropertieByKey(KEY_BYTEDANCE_ACTIVE_APPID, "");

        // GDT and ByteDance are set up only after consent; a missing property gives that model an
        // empty id or key.
        List<MonitorModel> models = new ArrayList<>();
        MonitorModel gdtModel = new MonitorModel();
        gdtModel.setAppId(gdtId);
        gdtModel.setAppKey(gdtKey);
        gdtModel.setChannelType(Constant.CHANNEL_TYPE_GDT);
        models.add(gdtModel);

        MonitorModel byteModel = new MonitorModel();
        byteModel.setAppId(bdId);
        byteModel.setChannelType(Constant.CHANNEL_TYPE_BYTEDANCE);
        models.add(byteModel);

        ActiveMonitor.onAfterPrivacy(application, models, channel);
    }

    @Override
    public void onAppCreate(Application application) {
        if (!AllInSdkUtil.isMainProcess(application)) {
            Log.d(TAG, "onAppCreate 只在主进程初始化.... ");
            return;
        }
        initEventHandler();

        // The logger sends ActiveMonitor's d, w and e output to Flog and its report calls to
        // SDKReport.
        ActiveMonitor.setLogger(new ILog() {

            @Override
            public void d(String tag, String msg) {
                Flog.d(tag, msg);
            }

            @Override
            public void w(String tag, String msg) {
                Flog.w(tag,msg);
            }

            @Override
            public void e(String tag, String msg) {
                Flog.e(tag,msg);

            }

            @Override
            public void report(String eventName, Map<String, String> variables) {
                SDKReport.report(eventName,variables);
            }
        });

        //设置是否为debug模式
        ActiveMonitor.setDebug(KwaiGameConstant.DEBUG);

        String gdtId;
        String gdtKey;
        //注册参数初始化
        gdtId = GlobalData.getPropertieByKey(KEY_GDT_ACTIVE_APPID, "");
        gdtKey = GlobalData.getPropertieByKey(KEY_GDT_ACTIVE_APPKEY, "");
        String kwaiId = GlobalData.getPropertieByKey(KEY_KWAI_ACTIVE_APPID, "");
        String kwaiName = GlobalData.getPropertieByKey(KEY_KWAI_ACTIVE_APPNAME, "");
        String reyunKey = GlobalData.getPropertieByKey(KEY_REYUN_ACTIVE_APPKEY, "");

        String devKey = (String) GlobalData.getProperties().get("dev_key");
        String channel = GlobalData.getPublishAppMarket();
        List<MonitorModel> models = new ArrayList<>();
        MonitorModel kwaiModel = new MonitorModel();
        kwaiModel.setChannelType(Constant.CHANNEL_TYPE_KWAI);
        kwaiModel.setAppId(kwaiId);
        kwaiModel.setAppName(kwaiName);
        models.add(kwaiModel);
        MonitorModel reyunModel = new MonitorModel();
        reyunModel.setAppKey(reyunKey);
        reyunModel.setChannelType(Constant.CHANNEL_TYPE_REYUN);
        models.add(reyunModel);
        // Facebook is registered with an empty key.
        MonitorModel facebookModel = new MonitorModel();
        facebookModel.setAppKey("");
        facebookModel.setChannelType(Constant.CHANNEL_TYPE_FACEBOOK);
        models.add(facebookModel);
        // Supplies OAID and IMEI from DataUtil and decides how ActiveMonitor asks for
        // READ_PHONE_STATE.
        ActiveMonitor.onAppCreate(application, models, new DeviceIdListener() {
            @Override
            public String getOAID() {
                return  DataUtil.getOaId();
            }

            @Override
            public String getImei() {
                return DataUtil.getIMEI();
            }

            @Override
            public void requestImei(Activity activity) {
                try {
                    // There are three routes. With consent already given, the dedicated request
                    // activity is launched. Without consent, if privacy_remind is on (the
                    // default), the request is deferred through a flag. Otherwise the permission
                    // is requested directly.
                    if (getPrivacyAgreeState()) {
                        // 已同意隐私协议，申请 READ_PHONE_STATE权限
                        AllInImeiPermissionRequestActivity.startActivityForRequestPermission(activity);
                    } else if (needDelayRequest()) {
                        // 延时申请 READ_PHONE_STATE权限
                        PermissionRemindManager.getInstance().setDelayRequestPhoneStatePermission(true);
                    } else {
                        // 不延时，直接申请权限
                        PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtil.PermissionType.READ_PHONE_STATE);
                    }
                }catch (Throwable e){ // 如果有异常  则走原始申请方式
                    // Any Throwable from the routes above, including a failure inside the
                    // reflection call, falls back to a direct permission request.
                    PermissionUtil.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtil.PermissionType.READ_PHONE_STATE);
                }
            }
        },channel);

        GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
            @Override
            public void onCreate(Activity activity) {
                super.onCreate(activity);
                //将mainActivity的初始化延迟到主Activity创建时
                if (!mHasCallMainActivityCreate ) {
                    // Only the activity equal to GlobalData.getMainActivity() triggers the call;
                    // other activities leave the flag false.
                    if(activity.equals(GlobalData.getMainActivity())){
                        ActiveMonitor.onMainActivityCreate(activity);
                        mHasCallMainActivityCreate = true;
                    }
                }
            }
            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                // Resume and pause are forwarded for every activity, not only the main one.
                ActiveMonitor.onPageResume(activity);
            }

            @Override
            public void onPause(Activity activity) {
                super.onPause(activity);
                ActiveMonitor.onPagePause(activity);
            }
        });
        // Registration comes last, after the models, the device-id listener and the lifecycle
        // listener are in place.
        TaskDespatchManager.registerTask(this);
    }
    /**
     * Returns true unless the global config parses as JSON with privacy_remind false. For example,
     * {"privacy_remind":false} gives false, while "" or malformed JSON fails parsing and keeps the
     * default true.
     */
    private boolean needDelayRequest() {
        // 检查是否开启了隐私提醒功能，默认开启
        String configStringJSON = getGlobalConfig();
        boolean delayRequest = true;
        try {
            JSONObject privacyObject = new JSONObject(configStringJSON);
            delayRequest = privacyObject.optBoolean("privacy_remind", true);
        } catch (JSONException e) {
        }
        return delayRequest;
    }
    /**
     * Any Exception from DataUtil becomes "", which needDelayRequest then treats as the default.
     */
    private String getGlobalConfig() {
        try {
            return DataUtil.getGlobalConfig();
        } catch (Exception e) {
            return "";
        }
    }
    /**
     * 通过反射获取隐私协议的同意状态
     */
    public boolean getPrivacyAgreeState() {
        // The reflective result is turned into a string and parsed, so only a value printing as
        // "true" (any case) gives true; a null result becomes "null" and gives false.
        return Boolean.parseBoolean(String.valueOf(ReflectUtil.callMethod(PermissionRemindManager.getInstance(), "getPrivacyAgreeState")));
    }
    // 主Activity尚未通知创建时，在此补调一次
    @Override
    public void onInitWithActivity() {
        // Fallback that uses the activity from GlobalData.getMainActivity() when the lifecycle
        // hook has not yet made the call.
        if(!mHasCallMainActivityCreate){
            ActiveMonitor.onMainActivityCreate(GlobalData.getMainActivity());
            mHasCallMainActivityCreate=true;
        }
    }

    @Override
    public boolean isRuning() {
        return false;
    }

    @Override
    public void onLoginSuccess() {
        // Nothing is reported unless active_register_enable is "true". New users go to onLogin and
        // returning users to onLoginEveryTime; each call also gets the isNewUser flag.
        String registerEnable = GlobalData.getPropertieByKey(KEY_ACTIVE_REGISTER_ENABLE,"");
        if(protectActiveMonitor(registerEnable)){
            MonitorLog.d(TAG,"onLoginSuccess: isNewUser: "+ AllInSDKClient.isNewUser());
            if( AllInSDKClient.isNewUser()){
                ActiveMonitor.onLogin(AllInSDKClient.getGameId(),DataUtil.getChannel(), AllInSDKClient.isNewUser());
            }else{
                ActiveMonitor.onLoginEveryTime(AllInSDKClient.getGameId(),DataUtil.getChannel(), AllInSDKClient.isNewUser());
                MonitorLog.e(TAG,"非新注册用户");
            }
        }else{
            MonitorLog.e(TAG,"注册数据不需要上报");
        }
    }

    /**
     * True only for a non-empty string that equals "true" ignoring case. For example, "TRUE" gives
     * true, while "1" or "yes" gives false.
     */
    private static boolean protectActiveMonitor(String isEnable) {
        return !TextUtils.isEmpty(isEnable) && Boolean.parseBoolean(isEnable);
    }

    public static void setReYunSwitch(boolean isON){
        ActiveMonitor.setReYunSwitch(isON);
    }
    public static void onPaySuccess(JSONObject payInfoObject){
        String enable = GlobalData.getPropertieByKey(KEY_ACTIVE_PAY_ENABLE,"");
        if(TextUtils.isEmpty(enable)){
            MonitorLog.e(TAG,"支付数据不需要上报");
            return;
        }
        if(!protectActiveMonitor(enable)){
            MonitorLog.e(TAG,"支付数据不需要上报");
            return;
        }
        // With a null payInfoObject, an empty ProductInfo is still reported. Missing fields
        // default to "" or 0, and price is read as an int, so a JSON price of 6.5 becomes 6. The
        // user id always comes from AllInSDKClient.getGameId(), not from the JSON.
        ProductInfo productInfo = new ProductInfo();
        if(payInfoObject!=null){
            productInfo.setCoinName(payInfoObject.optString("coinName",""));
            productInfo.setPrice(payInfoObject.optInt("price",0));
            productInfo.setProductDesc(payInfoObject.optString("productDesc",""));
            productInfo.setProductId(payInfoObject.optString("productId",""));
            productInfo.setProductName(payInfoObject.optString("productName",""));
            productInfo.setProductDesc(payInfoObject.optString("productDesc",""));
            productInfo.setProductNum(payInfoObject.optInt("productNum",0));
            productInfo.setPayOrderId(payInfoObject.optString("orderId",""));
            productInfo.setServerId(payInfoObject.optString("serverId",""));
            productInfo.setUserId(AllInSDKClient.getGameId());
            productInfo.setPaymentType(payInfoObject.optString("paymentType",""));
            productInfo.setFromUserPay(true);
        }
        MonitorLog.d(TAG,"onPaySuccess");
        ActiveMonitor.onPaySuccess(productInfo);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are passed on unchanged so ActiveMonitor can act on its own requests.
        ActiveMonitor.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }
}
