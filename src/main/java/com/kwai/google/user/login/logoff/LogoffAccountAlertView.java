/*
 * Router-opened dialog for an account that is in its deletion cooling-off period. It shows how
 * long remains and lets the user close it, cancel, or withdraw the deletion. attachActivity
 * inflates the layout, reads the bundle into fields and then binds the views; onNewIntent repeats
 * the last two steps on the same layout. Every button ends in logoffBack, which sends a JSON code
 * and message to the router callback for this view and then finishes it. Withdrawing first calls
 * the server off the UI thread.
 */
package com.kwai.google.user.login.logoff;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.login.logoff.LogoffAccountResponse;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.google.user.manager.GameTokenManager;
import com.kwai.opensdk.allin.internal.log.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffAccountAlertView extends FrameView {
    private static final String TAG = "LogoffAccountAlertView";

    //用户取消
    public static final int RES_CANCEL = 0;
    /**
     * Result codes sent to the router callback: 0 means cancel, 1 means the deletion was withdrawn
     * and -1 means failure. LogoffAccountManager treats any other value as an unknown error.
     */
    public static final int RES_QUIT_SUCCESS = 1;
    public static final int RES_QUIT_FAIL = -1;

    /**
     * JSON keys of the result string built in logoffBack and parsed by LogoffAccountManager.
     */
    public static final String RES_KEY = "code";
    public static final String RES_MESSAGE = "message";


    /**
     * Bundle keys that LogoffAccountManager fills when it opens this view; processIntent reads
     * them back.
     */
    public static final String EXTRA_GAME_APP_ID = "extra_appid";
    public static final String EXTRA_GAME_ID = "extra_game_id";
    public static final String EXTRA_GAME_TOKEN = "extra_game_token";

    public static final String EXTRA_PLATFORM = "extra_platform";

    /**
     * Remaining time as a decimal string of milliseconds.
     */
    public static final String EXTRA_LAST_DAY = "extra_last_day";

    private final String root_layout = "kwai_oversea_view_logoff_account_alert";
    private View mView;
    private Bundle mParams;
    private boolean mIsLandScape;
    private String gameId;
    private String appId;
    private String platform;
    private String gameToken;
    private String lastDay;

    private ImageView closeBtn;
    private TextView contentTipTv;
    private TextView cancelTv;
    private TextView quitTv;

    public LogoffAccountAlertView(Activity activity, Bundle params) {
        super(activity, params);
        mParams = params;
    }


    @Override
    public void onNewIntent(Bundle bundle) {
        super.onNewIntent(bundle);
        processIntent(bundle);
        initView();
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void attachActivity(Activity activity) {
        super.attachActivity(activity);
        // The layout must be inflated before processIntent and initView run, because initView
        // looks up its child views inside mView.
        mIsLandScape =
            activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        mView = LayoutInflater.from(activity).inflate(ResourceManager.findLayoutByName(activity, root_layout), null);
        processIntent(mParams);
        initView();
        // The cooling-off popup event is reported only here, so onNewIntent does not report it
        // again.
        LogoffAccountManager.StaticLogoffCoolTimeShow();
    }

    @Override
    public void processIntent(Bundle params) {
        super.processIntent(params);
        // Missing keys leave these fields null; only lastDay falls back to "0".
        gameId = params.getString(EXTRA_GAME_ID);
        appId = params.getString(EXTRA_GAME_APP_ID);
        gameToken = params.getString(EXTRA_GAME_TOKEN);
        platform = params.getString(EXTRA_PLATFORM);
        lastDay = params.getString(EXTRA_LAST_DAY, "0");
        Log.d(TAG, "服务器返回注销剩余时间:" + lastDay + "ms");
    }

    private void initView() {
        closeBtn = (ImageView) ResourceManager.findViewByName(getActivity(), mView, "kwai_oversea_logoff_account_close_btn");
        contentTipTv = (TextView) ResourceManager.findViewByName(getActivity(), mView, "kwai_oversea_logoff_account_content_tv");
        cancelTv = (TextView) ResourceManager.findViewByName(getActivity(), mView, "kwai_oversea_logoff_account_cancel_tv");
        quitTv = (TextView) ResourceManager.findViewByName(getActivity(), mView, "kwai_oversea_logoff_account_quit_tv");

        // A lastDay that is not a number falls back to 0, which shows the coming-soon text.
        long lastTime = 0;
        try {
            lastTime = Long.parseLong(lastDay);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        //输出动态文本
        String in = ResourceManager.getString(getActivity(), "kwai_oversea_logoff_in");
        String hour = ResourceManager.getString(getActivity(), "kwai_oversea_logoff_hours");
        String day = ResourceManager.getString(getActivity(), "kwai_oversea_logoff_days");
        String dynamicText;
        // Whole days take priority over hours. For example, 90,000,000 ms / 86,400,000 = 1 gives 1
        // day, and 7,200,000 ms gives 0 days, then 7,200,000 / 3,600,000 = 2 hours. Anything under
        // an hour, including 0 or a negative value, shows the coming-soon text. Division
        // truncates, so 47 hours displays as 1 day.
        if (lastTime / (1000 * 3600 * 24) >= 1) {
            dynamicText = in + (int) (lastTime / (1000 * 3600 * 24)) + day;
        } else if (lastTime / (1000 * 3600) >= 1) {
            dynamicText = in + (int) (lastTime / (1000 * 3600)) + hour;
        } else {
            dynamicText = ResourceManager.getString(getActivity(), "kwai_oversea_logoff_coming");
        }
        String cancelTip = ResourceManager.getString(getActivity(), "kwai_oversea_logoff_account_tip");
        // The tip resource is used as a format pattern, and the remaining-time text is its
        // argument.
        contentTipTv.setText(String.format(cancelTip, dynamicText));

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Close and cancel behave the same way: both report the cancel event and return
                // RES_CANCEL, and only their messages differ.
                LogoffAccountManager.StaticLogoffCancel();
                logoffBack(RES_CANCEL, "用户关闭了弹框");
            }
        });


        cancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoffAccountManager.StaticLogoffCancel();
                logoffBack(RES_CANCEL, "用户取消了弹框");
            }
        });

        quitTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogoffAccountManager.StaticLogoffQuit();
                // The server request runs off the UI thread. Its result code and message go
                // straight to logoffBack, which moves back to the UI thread.
                ThreadUtil.execute(new Runnable() {
                    @Override
                    public void run() {
                        LogoffAccountResponse logoffAccountResponse =
                            GameTokenManager.cancelLogoffAccount(getActivity(), appId, platform, gameId, gameToken);
                        logoffBack(logoffAccountResponse.getResult(), logoffAccountResponse.getMsg());
                    }
                });
            }
        });
    }

    private void logoffBack(int code, String message) {
        // Runs on the UI thread, so the router callback and finish() happen there. finish() sits
        // outside the try, so the view still closes after a JSONException, though then no result
        // reaches the router callback.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                JSONObject retObj = new JSONObject();
                try {
                    retObj.put(RES_KEY, code);
                    retObj.put(RES_MESSAGE, message);
                    KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_LOGOFF_ACCOUNT)
                        .callback(retObj.toString());
                } catch (JSONException e) {
                    Flog.e(TAG, android.util.Log.getStackTraceString(e));
                }
                finish();
            }
        });

    }

}
