/*
 * Decides whether the in-game test panel may be opened, and sets up the ways to open it. init
 * keeps the application context. On a mock build it then shows a floating button and sends bridge
 * messages into the panel log. On the ks and google channels, once privacy consent is given, it
 * asks the server whitelist first by device ID and then by game ID. A positive answer starts shake
 * detection, which opens the panel on the main activity, and a negative one stops it.
 * loginStatusChange clears the cached game ID and asks again, and isSupport reports the latest
 * answer.
 */
package com.kwai.allin.testsuite;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckDialog;
import com.kwai.allin.testsuite.dynamiccheck.DynamicCheckManager;
import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;
import com.kwai.common.KwaiGameSDK;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.login.GameToken;
import com.kwai.common.permission.PermissionRemindManager;
import com.kwai.common.testsuite.ITestSuite;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.client.AllInSDKClient;
import com.kwai.opensdk.allin.gamebridge.AllinBridge;
import com.kwai.opensdk.allin.gamebridge.listener.AllinMessageProxyListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TestSuiteImpl implements ITestSuite {

    private static final String TAG = "TestSuiteImpl";

    //支持的渠道列表
    private static final int SUPPORT_CHANNEL_COUNT = 2;

    /**
     * Channels compared against DataUtil.getChannel(); any other channel skips the whitelist flow
     * and makes isSupport false.
     */
    private final List<String> supportChannels = new ArrayList<>(SUPPORT_CHANNEL_COUNT);

    /**
     * Maps each supported channel to the key getGameId passes to PreferenceUtil.getGameToken, so
     * "ks" reads the token stored under "kwai".
     */
    private final Map<String, String> supportChannelsKey = new HashMap<>(SUPPORT_CHANNEL_COUNT);

    /**
     * Holds whichever lifecycle listener is currently registered: the shake pause/resume listener,
     * or the one-shot listener that waits for the main activity in the mock path.
     */
    private ActivityLifeCycleListenerImpl activityLifeCycleListener;

    /**
     * Non-null exactly while shake detection is set up; beginCheckShake returns early when it is
     * set, so a repeated positive answer does not register a second detector.
     */
    private TestSuiteShake testSuiteShake;

    // 是否在后台白名单里面
    private boolean isInWhiteList;

    // 当前gameId
    private String gameId;

    // dialog
    private TestSuiteDialog testSuiteDialog;

    // dynamic dialog
    private DynamicCheckDialog dynamicCheckDialog;

    private Context mContext;

    public TestSuiteImpl() {
        supportChannels.add("ks");
        supportChannels.add("google");

        supportChannelsKey.put("ks", "kwai");
        supportChannelsKey.put("google", "google");
    }

    @Override
    public void init(final Context context) {
        Flog.d(TAG, "begin init...");
        if (context == null) {
            return;
        }
        // The stored context outlives this call and is reused by loginStatusChange, so the
        // application context is preferred when one exists.
        mContext = context.getApplicationContext() == null ? context : context.getApplicationContext();
        //判断是否是测试包
        if (AllInSDKClient.isMock) {
            Flog.d(TAG, "当前是mock母包，显示悬浮框");
            // Mock builds skip the channel, consent and whitelist checks entirely and always show
            // the floating entry.
            beginShowTestSuiteFloat(context);
            return;
        }
        //判断渠道
        if (!supportChannels.contains(DataUtil.getChannel())) {
            Flog.d(TAG, "当前渠道：" + DataUtil.getChannel() + " 不支持辅助测试工具");
            return;
        }
        // Without consent, the device and game IDs are not read and no request is made until the
        // user agrees.
        if (isPrivateAgree(context)) {
            _init(mContext);
        } else {
            PermissionRemindManager.getInstance().setPrivacyAgreeListener(new PermissionRemindManager.PermissionAgreeClickListener() {
                @Override
                public void onAgree() {
                    _init(mContext);
                }
            });
        }
    }

    private void _init(Context context) {
        //开启白名单机制判断
        Flog.d(TAG, "开启白名单机制判断");
        printAddWhiteListLog(context);
        //获取白名单
        getWhiteList(context);
    }

    @Override
    public boolean isSupport() {
        // Stays false until a whitelist reply arrives, so it reads false while a request is still
        // in flight.
        return isInWhiteList && supportChannels.contains(DataUtil.getChannel());
    }

    @Override
    public boolean showTestSuite(Context context) {
        if (context == null) {
            Flog.e(TAG, "showTestSuiteActivity context is null");
            return false;
        }
        if (GlobalData.getMainActivity() != null) {
            if (DynamicCheckManager.getInstance().isChecking()) {
                dynamicCheckDialog = DynamicCheckDialog.getInstance(GlobalData.getMainActivity());
                if (!dynamicCheckDialog.isShowing()) {
                    dynamicCheckDialog.show();
                } else {
                    Flog.e(TAG, "DynamicCheckDialog is showing");
                }
            } else {
                testSuiteDialog = TestSuiteDialog.getInstance(GlobalData.getMainActivity());
                if (!testSuiteDialog.isShowing()) {
                    testSuiteDialog.show();
                } else {
                    Flog.e(TAG, "TestSuiteDialog is showing");
                }
            }
        }
        return true;
    }

    @Override
    public boolean isDynamicChecking() {
        return DynamicCheckManager.getInstance().isChecking();
    }

    // 动态检测
    @Override
    public void dynamicCheck(final JSONObject checkLogJSON) {
        // DynamicCheckManager is driven on the UI thread, whichever thread the check log arrives
        // on.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                DynamicCheckManager.getInstance().dynamicCheck(checkLogJSON);
            }
        });
    }

    @Override
    public void showLog(String message) {
        // When the panel is open, the message goes straight to it. Otherwise it is buffered in
        // TestSuiteUtil.saveBridgeMsg; once the buffer holds 200 entries, the next message empties
        // it and is not itself stored.
        if (testSuiteDialog != null && testSuiteDialog.isShowing()) {
            testSuiteDialog.showLog(message);
        } else if (TestSuiteUtil.saveBridgeMsg.size() < 200) {
            TestSuiteUtil.saveBridgeMsg.add(message);
        } else {
            TestSuiteUtil.saveBridgeMsg.clear();
        }
    }

    @Override
    public void loginStatusChange() {
        Flog.d(TAG, "loginStatusChange..............");
        if (AllInSDKClient.isMock) {
            return;
        }
        if (!supportChannels.contains(DataUtil.getChannel())) {
            Flog.d(TAG, "当前渠道：" + DataUtil.getChannel() + " 不支持辅助测试工具");
            return;
        }
        // Clears the cached game ID so getGameId reloads the token for the account now logged in.
        gameId = null;
        // mContext is set only by init, so a login change before init does nothing.
        if (mContext == null) {
            return;
        }
        Flog.d(TAG, "用户登录状态发生变化，重新检测是否可以调起辅助测试面板");
        getWhiteList(mContext);
    }


    /**
     * A two-step lookup: the game ID is queried only when the device ID is not listed, and that
     * second answer alone decides whether shake detection starts or stops. An empty ID counts as
     * not listed without any request.
     */
    private void getWhiteList(final Context context) {
        final String deviceId = DataUtil.getDeviceId();
        checkWhiteList(deviceId, new WhiteListCallback() {
            @Override
            public void onBack(boolean inWhiteList) {
                isInWhiteList = inWhiteList;
                Flog.d(TAG, "设备ID: " + deviceId + " 是否在白名单:" + inWhiteList);
                if (isInWhiteList) {
                    beginCheckShake(context);
                    return;
                }
                // 检测GameId
                final String gameId = getGameId(context);
                checkWhiteList(gameId, new WhiteListCallback() {
                    @Override
                    public void onBack(boolean inWhiteList) {
                        Flog.d(TAG, "gameId: " + gameId + " 是否在白名单:" + inWhiteList);
                        isInWhiteList = inWhiteList;
                        if (isInWhiteList) {
                            beginCheckShake(context);
                        } else {
                            stopCheckShake();
                        }
                    }
                });
            }
        });
    }

    private void beginCheckShake(final Context context) {
        Flog.d(TAG, "beginCheckShake..............");
        if (testSuiteShake != null) {
            return;
        }
        testSuiteShake = new TestSuiteShake(context);
        testSuiteShake.setOnShakeListener(new TestSuiteShake.OnShakeListener() {

            @Override
            public void onShake() {
                Flog.d(TAG, "onShake..............");
                showTestSuite(context);
            }
        });
        // Listening starts at once because the main activity may already be resumed; the lifecycle
        // listener below then follows only the main activity's later pauses and resumes.
        testSuiteShake.onResume();
        activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
            @Override
            public void onResume(Activity activity) {
                super.onResume(activity);
                // Pauses and resumes of other activities are ignored, so the sensor keeps running
                // while a secondary activity is in front.
                if (activity == GlobalData.getMainActivity() && testSuiteShake != null) {
                    testSuiteShake.onResume();
                }
            }

            @Override
            public void onPause(Activity activity) {
                super.onPause(activity);
                if (activity == GlobalData.getMainActivity() && testSuiteShake != null) {
                    testSuiteShake.onPause();
                }
            }
        };
        KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
    }

    private void stopCheckShake() {
        Flog.e(TAG, "stopCheckShake..............");
        // Unregisters the sensor and the lifecycle listener, then nulls the detector so the next
        // positive answer builds a fresh one in beginCheckShake.
        try {
            if (testSuiteShake != null) {
                testSuiteShake.onPause();
                testSuiteShake.setOnShakeListener(null);
            }
            if (activityLifeCycleListener != null) {
                KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                activityLifeCycleListener = null;
            }
            testSuiteShake = null;
        } catch (Exception e) {
            e.printStackTrace();
            Flog.e(TAG, e.getMessage());
        }
    }

    private void beginShowTestSuiteFloat(final Context context) {
        Activity activity = GlobalData.getMainActivity();
        if (activity != null) {
            final Activity finalActivity = activity;
            // The float is shown 1000 ms after init when the main activity already exists.
            ThreadUtil.executeUIDelay(new Runnable() {
                @Override
                public void run() {
                    showTestSuiteFloat(finalActivity);
                }
            }, 1000);
        } else { // activity还没创建完成，等待其onResume后再显示
            // One-shot listener: it shows the float on the first resume of any activity, then
            // removes itself.
            activityLifeCycleListener = new ActivityLifeCycleListenerImpl() {
                @Override
                public void onResume(Activity activity) {
                    super.onResume(activity);
                    showTestSuiteFloat(GlobalData.getMainActivity());
                    KwaiGameSDK.removeActivityLifeCycleListener(activityLifeCycleListener);
                }
            };
            KwaiGameSDK.addActivityLifeCycleListener(activityLifeCycleListener);
        }
        // In mock builds every bridge message, in either direction, is passed to showLog on the UI
        // thread, so it reaches the open panel or the buffer.
        AllinBridge.getInstance().setProxyListener(new AllinMessageProxyListener() {
            @Override
            public void sendMessageProxy(final String returnType, final String msg) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        showLog("returnType:" + returnType + msg);
                    }
                });
            }

            @Override
            public void reciveMessageProxy(final String message) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        showLog(message);
                    }
                });
            }
        });
    }

    private void showTestSuiteFloat(Activity activity) {
        final TestSuiteFloatManager floatManager = TestSuiteFloatManager.getInstance(activity);
        floatManager.setFloatViewClickListener(new TestSuiteFloatManager.FloatViewClickListener() {
            @Override
            public void onClick(View view) {
                // The panel is requested with the clicked view's context, but showTestSuite only
                // null-checks it and builds the dialog on the main activity.
                showTestSuite(view.getContext());
            }
        });
        floatManager.show();
    }

    private void checkWhiteList(String id, final WhiteListCallback callback) {
        // Null or empty IDs are answered false at once, with no network request.
        if (TextUtils.isEmpty(id)) {
            if (callback != null) {
                callback.onBack(false);
            }
            return;
        }
        // Sends the current parasitic app id, the fixed config key and the id under test; a device
        // ID and a game ID both travel in the game_id parameter.
        KwaiHttp.ins().create(TestSuiteRequest.class)
                .getWhiteList(MultiGame.getInstance().getCurrentParasiticAppId(), "DEVELOPER_WHITE_LIST", id)
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<TestSuiteResponse>() {
                    @Override
                    public void onResponse(TestSuiteResponse response) {
                        // A null reply and a failed request both count as not listed, so any error
                        // leaves the panel unavailable.
                        if (response != null) {
                            if (callback != null) {
                                callback.onBack(response.isInWhiteList());
                            }
                        } else {
                            if (callback != null) {
                                callback.onBack(false);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "TestSuiteRequest onFailure:" + e.getMessage());
                        if (callback != null) {
                            callback.onBack(false);
                        }
                    }
                });
    }

    /**
     * Logs a banner with whichever IDs are non-empty, joined by " or " (for example "dev123 or
     * game456"), to both Flog and logcat; nothing is printed when both are empty.
     */
    private void printAddWhiteListLog(Context context) {
        try {
            String deviceId = DataUtil.getDeviceId();
            String gameId = getGameId(context);
            if (TextUtils.isEmpty(deviceId) && TextUtils.isEmpty(gameId)) {
                Flog.d(TAG, "deviceId and deviceId is empty");
                return;
            }
            StringBuilder builder = new StringBuilder();
            builder.append("\n");
            builder.append("********如果需要开启Mock检测，请将如下ID添加到后台开发者白名单中********\n");
            boolean hasAdded = false;
            if (!TextUtils.isEmpty(deviceId)) {
                builder.append(deviceId);
                hasAdded = true;
            }
            if (!TextUtils.isEmpty(gameId)) {
                if (hasAdded) {
                    builder.append(" or ");
                }
                builder.append(gameId);
            }
            builder.append("\n");
            builder.append("*****************************************************************");
            Flog.d(TAG, builder.toString());
            Log.d(TAG, builder.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Flog.d(TAG, e.getMessage());
        }
    }

    /**
     * Returns the cached ID when it is non-empty. Otherwise it reads the stored token for the
     * channel's key and caches its game ID; a missing token caches "", so the next call tries
     * again. Returns "" when the lookup throws.
     */
    private String getGameId(Context context) {
        if (!TextUtils.isEmpty(gameId)) {
            return gameId;
        }
        try {
            GameToken gameToken = PreferenceUtil.getGameToken(context, supportChannelsKey.get(DataUtil.getChannel()));
            gameId = gameToken == null ? "" : gameToken.getGameId();
            return gameId;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Overseas builds use the overseas privacy state; elsewhere, consent is assumed when the
     * privacy dialog is turned off, and otherwise the recorded agree state decides.
     */
    private boolean isPrivateAgree(Context context) {
        if (GlobalData.isOverseaEnv()) {
            return PermissionRemindManager.getInstance().getOverseaPrivacyState(context);
        } else if (!ConfigTask.isShowPrivacyDialog()) {
            return true;
        } else {
            return PermissionRemindManager.getInstance().getPrivacyAgreeState();
        }
    }

    /**
     * checkWhiteList answers through this, giving false for empty IDs, null replies and failed
     * requests.
     */
    public interface WhiteListCallback {
        void onBack(boolean inWhiteList);
    }
}
