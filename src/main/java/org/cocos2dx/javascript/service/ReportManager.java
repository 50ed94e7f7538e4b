/*
 * Collects common analytics fields and forwards events to Report.report. init stores the activity,
 * channel and environment code, formats the device's UTC offset into timeZone, and registers the
 * singleton for foreground changes; setAccountId supplies the account and IP. All three sendReport
 * overloads stamp the same base fields and a local timestamp onto a map. The track methods and
 * sendReportAd build event-specific maps from AdManager state or from delimited strings and pass
 * them on. Static fields are shared by every call, so events sent before init and setAccountId
 * carry empty strings, env code 0 and "+8:00".
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.util.Log;

import com.kwai.common.AppForegroundStatusManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.report.model.Report;
import com.kwai.opensdk.allin.client.AllInSDKClient;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.cocos2dx.javascript.EnvMgr;

public class ReportManager implements AppForegroundStatusManager.AppForegroundChangeListener {
    /**
     * Created lazily on the first getInstance call.
     */
    private static ReportManager mInstace;

    private static final String TAG = "ReportManager";

    public static String accountId = "";
    public  static String packageChannel = "";
    public static int envCode = 0;
    public static String userIp = "";

    /**
     * Default used until init recomputes it from the device time zone.
     */
    public static String timeZone = "+8:00";

    public static ReportManager getInstance() {
        if (null == mInstace) {
            mInstace = new ReportManager();
        }

        return mInstace;
    }

    public Activity mainActive = null;

    public void init(Activity activity) {
        mainActive = activity;

        packageChannel = GlobalData.getPublishAppMarket();
        envCode = EnvMgr.GetEnvCode();

        TimeZone tz = Calendar.getInstance().getTimeZone();
        // The raw offset excludes daylight saving, and integer division drops minutes: +8h gives 8
        // and "+08:00", 10 gives "+10:00", +5:30 gives "+05:00". Negative offsets get no prefix,
        // since %d prints the minus sign (−5 gives "-5:00"), and zero gives "0:00".
        int hour = tz.getRawOffset() / 3600000;
        String sign = "";
        if(hour > 0 && hour < 10){
            sign = "+0";
        }
        else if(hour > 9){
            sign = "+";
        }
        timeZone = String.format("%s%d:00", sign, hour);

        // Registration always uses getInstance, so the singleton is the listener whichever
        // instance init ran on.
        registerForegroundChangeListener();
    }

    private void registerForegroundChangeListener() {
        AppForegroundStatusManager.getInstance().registerForegroundChangeListener(ReportManager.getInstance());
    }

    private void unregisterForegroundChangeListener() {
        AppForegroundStatusManager.getInstance().unregisterForegroundChangeListener(ReportManager.getInstance());
    }


    /**
     * paramStr has the form "key-value*key-value"; "*" is escaped because split takes a regex.
     * Pairs are parsed after the base fields, so they can override them. For example,
     * "a-1*b*c-2-3" adds a=1, b="" and c=2. An empty string sends only the base fields.
     */
    public static void sendReport(String eventName, String paramStr) {
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("Account_id", accountId);
        paramMap.put("IP", userIp);
        paramMap.put("PackageChannel", packageChannel);

        // These keys are sent with null values, which HashMap accepts.
        paramMap.put("account_level", null);
        paramMap.put("account_name", null);
        paramMap.put("server_id", null);

        // env msg
        paramMap.put("account_type", envCode + "");
        paramMap.put("zone_id", envCode + "");

        paramMap.put("test_id", "OB");
        paramMap.put("online", "1");

        paramMap.put("role_id", accountId);

        paramMap.put("server_id_active", envCode + "");

        // time msg
        Calendar cal = Calendar.getInstance();
        // The pattern puts " :" between date and time, then a space and timeZone are appended.
        paramMap.put("timestamp_loc", String.format("%s %s", new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss").format(cal.getTime()), timeZone));

        // eventsn
        paramMap.put("eventsn",null);

        //parse params
        if (!paramStr.isEmpty()) {
            String[] paramList = paramStr.split("\\*");
            for (int index = 0; index < paramList.length; index++) {
                String[] keyTup = paramList[index].split("-");
                if (keyTup.length > 1)
                    paramMap.put(keyTup[0], keyTup[1]);
                else if (keyTup.length > 0)
                    paramMap.put(keyTup[0], "");

            }
        }

        Report.report(eventName, paramMap);
        Log.d(TAG, "sendReport0：" + eventName + ", " + paramMap);
    }

    /**
     * Mutates the caller's map: base fields overwrite any equal keys the caller set, e.g.
     * Account_id from the track methods is replaced by the same static value. Java picks this
     * overload for HashMap arguments and the next one for other Map types.
     */
    public static void sendReport(String eventName, HashMap<String, String> paramMap){
        paramMap.put("Account_id", accountId);
        paramMap.put("IP", userIp);
        paramMap.put("PackageChannel", packageChannel);

        paramMap.put("account_level", null);
        paramMap.put("account_name", null);
        paramMap.put("server_id", null);

        // env msg
        paramMap.put("account_type", envCode + "");
        paramMap.put("zone_id", envCode + "");

        paramMap.put("test_id", "OB");
        paramMap.put("online", "1");

        paramMap.put("role_id", accountId);

        paramMap.put("server_id_active", envCode + "");

        // time msg
        Calendar cal = Calendar.getInstance();
        paramMap.put("timestamp_loc", String.format("%s %s", new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss").format(cal.getTime()), timeZone));

        // eventsn
        paramMap.put("eventsn",null);

        Report.report(eventName, paramMap);
        Log.d(TAG, "sendReport1：" + eventName + ", " + paramMap);
    }

    /**
     * The map must accept put and null values, otherwise stamping the base fields fails.
     */
    public static void sendReport(String eventName, Map<String, String> paramMap){
        paramMap.put("Account_id", accountId);
        paramMap.put("IP", userIp);
        paramMap.put("PackageChannel", packageChannel);

        paramMap.put("account_level", null);
        paramMap.put("account_name", null);
        paramMap.put("server_id", null);

        // env msg
        paramMap.put("account_type", envCode + "");
        paramMap.put("zone_id", envCode + "");

        paramMap.put("test_id", "OB");
        paramMap.put("online", "1");

        paramMap.put("role_id", accountId);

        paramMap.put("server_id_active", envCode + "");

        // time msg
        Calendar cal = Calendar.getInstance();
        paramMap.put("timestamp_loc", String.format("%s %s", new SimpleDateFormat("yyyy-MM-dd :HH:mm:ss").format(cal.getTime()), timeZone));

        // eventsn
        paramMap.put("eventsn",null);

        Report.report(eventName, paramMap);
        Log.d(TAG, "sendReport1：" + eventName + ", " + paramMap);
    }

    /**
     * ad_path is sent for every step. Step 60 also sends a reward event whose ad_gainID equals
     * position. Step 10 also sends a button-show event through the string overload, where position
     * 3 becomes key "3" with an empty value.
     */
    public static void sendReportAd(int position, int step){
        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("ad_PackageChannel", packageChannel);
        paramMap.put("ad_product", "ks");
        paramMap.put("ad_type", "3");
        paramMap.put("ad_source", "1");

        paramMap.put("ad_position", "" + position);
        paramMap.put("ad_step", Integer.toString(step));

        sendReport("ad_path", paramMap);

        if (step == 60) {
            HashMap<String, String> paramReward = new HashMap<String, String>();
            paramReward.put("ad_PackageChannel", packageChannel);
            paramReward.put("ad_product", "ks");
            paramReward.put("ad_type", "3");
            paramReward.put("ad_source", "1");
            paramReward.put("ad_position", "" + position);

            paramReward.put("ad_gainID", "" + position);

            sendReport("allin_sdk_ad_reward_complete", paramReward);
        }
        else if (step == 10){
            sendReport("allin_sdk_ad_button_show", "" + position);
        }
    }

    public static void setAccountId(String id, String ip) {

        Log.d(TAG, "AllinSDK =====> setAccountId " + id + ", ip = " + ip);
        accountId = id;
        userIp = ip;
    }

    /**
     * Reads level, ad id and position from AdManager at call time. GainID is "2" only when the
     * position is "2"; any other value, including null, gives "1".
     */
    public static void trackAdGain(String goodsId, int num){
        HashMap<String, String> map = new HashMap<String, String>();

        map.put("Account_id", accountId);
        map.put("IP", userIp);
        map.put("PackageChannel", packageChannel);

        map.put("level", AdManager.getInstance().curLevel);

        map.put("AdId", AdManager.getInstance().curAdId);
        map.put("AdProduct", "1");
        map.put("AdType", "2");
        map.put("AdSouce", "1");

        String adPosition = AdManager.getInstance().curPosition;
        map.put("Position", adPosition);
        map.put("GainID", "2".equals(adPosition)?"2":"1");


        map.put("GoodsId", goodsId);
        map.put("ChangeNum", String.valueOf(num));
        sendReport("AdGain", map);
    }

    /**
     * Position still comes from AdManager, while level and ad id come from the caller.
     */
    public static void trackAdPath(String adId, String level, int step) {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account_id", accountId);
        map.put("IP", userIp);
        map.put("PackageChannel", packageChannel);
        map.put("level", level);
        map.put("AdId", adId);
        map.put("AdProduct", "1");
        map.put("AdType", "2");
        map.put("AdSouce", "1");

        String adPosition = AdManager.getInstance().curPosition;
        map.put("Position", adPosition);

        map.put("AdStep", Integer.toString(step));

        sendReport("AdPath4", map);
    }

    /**
     * customData has the form "level#key-value#key": "5#coin-10#vip" gives level=5, coin=10 and
     * vip="". An empty string yields level "" and nothing else.
     */
    public static void trackEvent(String eventName, String customData){
        String[] params = customData.split("#");
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("Account_id", accountId);
        map.put("IP", userIp);
        map.put("PackageChannel", packageChannel);
        map.put("level", params[0]);
        for(int i=1; i < params.length; i++){
            String[] v = params[i].split("-");
            if (v.length > 1)
                map.put(v[0], v[1]);
            else
                map.put(v[0], "");
        }

        sendReport(eventName, map);
    }


    public static void trackEvent(String eventName, HashMap<String, Object> customParams){
        // Bypasses the base fields and the sendReport path entirely.
        AllInSDKClient.trackEvent(6, eventName, customParams);
    }

    public static void trackPurchase(String orderId, String userState, String productId, String productName,  String currencyType,
                                     String productType, String description,  String amount) {

    }

    @Override
    public void onForegroundChanged(final boolean foreground, int stateCode, long tid, final Activity activity) {
        Log.i(TAG, "ReportManager =======> onForegroundChanged: " + foreground);
        // Foreground changes are reported only while AdManager says an ad is showing, as step 27
        // when the app comes forward and step 23 when it goes back.
        if (AdManager.getInstance().isAdShowing) {
            trackAdPath(AdManager.getInstance().curAdId, AdManager.getInstance().curLevel, foreground ? 27 : 23);
        }
    }
}
