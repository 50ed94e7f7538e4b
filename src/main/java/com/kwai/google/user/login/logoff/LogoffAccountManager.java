/*
 * At login, checks whether the account is pending deletion; if it is, shows the cooling-off dialog
 * through the router and maps the dialog's result to continue or cancel. checkHaveLogoffAccount is
 * the entry point. A null token, or a token not submitted for deletion, continues straight away;
 * otherwise the dialog opens on the UI thread. Every callback call is posted to the UI thread. The
 * Static methods report logoff funnel events, each tagged with a trace id.
 */
package com.kwai.google.user.login.logoff;

import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.router.KwaiRouter;
import com.kwai.common.internal.router.KwaiRouterCatalog;
import com.kwai.common.login.GameToken;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.utils.PreferenceUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.google.user.OverseaUserManager;
import com.kwai.opensdk.MultiGame;
import com.kwai.opensdk.allin.internal.log.Log;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffAccountManager {
    private static final String TAG = "LogoffAccountManager";

    public static void checkHaveLogoffAccount(final GameToken gameToken, final String channel,
                                              final LoginLogoffAccountCallback callback) {
        Log.d(TAG, "enter checkHaveLogoffAccount, channel:" + channel);
        // A null token counts as no pending deletion, so login continues.
        if (gameToken == null) {
            onNext(callback);
            return;
        }
        boolean isSubmitDelete = gameToken.isSubmitDelete();
        if (!isSubmitDelete) {
            onNext(callback);
            return;
        }
        // The status report and the opening of the dialog both run on the UI thread, in that
        // order.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                Map<String, String> eventMap = new HashMap<>();
                eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
                SDKReport.report("allin_sdk_login_cooling-off_getstatus_result", eventMap);

                showHaveLogoffAccountView(gameToken, channel, callback);
            }
        });

    }

    private static void showHaveLogoffAccountView(final GameToken token, String platform,
                                                  final LoginLogoffAccountCallback callback) {
        // An empty channel falls back to the stored login platform, which defaults to "kwai".
        if (TextUtils.isEmpty(platform)) {
            platform = PreferenceUtil.getLoginPlatform(GlobalData.getContext(), "kwai");
        }
        Log.d(TAG, "logoff account login platform:" + platform);
        // The remaining time is passed to the dialog as a decimal string, which the dialog reads
        // back as milliseconds.
        long lastDay = token.getDeleteLastTime();
        Log.d(TAG, "logoff account 剩余时间:" + lastDay);
        final String finalPlatform = platform;
        // The dialog's result arrives in handleResponse as the JSON string built in
        // LogoffAccountAlertView.logoffBack.
        KwaiRouter.getInstance().get(KwaiRouterCatalog.OVERSEA_VIEW_LOGOFF_ACCOUNT)
            .with(LogoffAccountAlertView.EXTRA_GAME_APP_ID, MultiGame.getInstance().getCurrentParasiticAppId())
            .with(LogoffAccountAlertView.EXTRA_GAME_TOKEN, token.getGameToken())
            .with(LogoffAccountAlertView.EXTRA_GAME_ID, token.getGameId())
            .with(LogoffAccountAlertView.EXTRA_LAST_DAY, "" + lastDay)
            .with(LogoffAccountAlertView.EXTRA_PLATFORM, finalPlatform)
            .request(new KwaiRouter.RouterResponse() {
                @Override
                public void handleResponse(String result) {
                    // A missing code reads as 0, which is cancel. A missing message reads as
                    // empty, as org.json's put drops a null value. The exception is only logged,
                    // and no callback runs.
                    try {
                        JSONObject object = new JSONObject(result);
                        int code = object.optInt(LogoffAccountAlertView.RES_KEY);
                        String message = object.optString(LogoffAccountAlertView.RES_MESSAGE);
                        // With a null callback the result is parsed and then dropped, so no logoff
                        // happens on that path either.
                        if (callback != null) {
                            // Mapping of dialog codes: cancel becomes failure code 2014, -1 passes
                            // on the dialog's code and message, 1 lets login continue, and any
                            // other value, such as 2, becomes -1 with an unknown-error message.
                            if (code == LogoffAccountAlertView.RES_CANCEL) {
                                /* 登陆请求已被用户取消(取消)
                                 */
                                onLoginFail(2014, "user cancel logoff account", callback);
                            } else if (code == LogoffAccountAlertView.RES_QUIT_FAIL) {
                                onLoginFail(code, message, callback);
                            } else if (code == LogoffAccountAlertView.RES_QUIT_SUCCESS) {
                                onNext(callback);
                            } else {
                                onLoginFail(-1, "logoff account unknown error", callback);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Flog.e(TAG, e.getMessage());
                    }
                }
            });
    }

    /**
     * A null callback is ignored. Otherwise onNext is posted to the UI thread even when the caller
     * is already on it, so it runs later rather than inline.
     */
    private static void onNext(final LoginLogoffAccountCallback callback) {
        if (callback != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    callback.onNext();
                }
            });
        }
    }

    /**
     * First logs the user out through OverseaUserManager, then notifies only V2 callbacks. A plain
     * LoginLogoffAccountCallback receives no call on this path.
     */
    private static void onLoginFail(int code, String msg, final LoginLogoffAccountCallback callback) {
        OverseaUserManager.getInstance().logoff();
        if (callback instanceof LoginLogoffAccountV2Callback) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    ((LoginLogoffAccountV2Callback) callback).onCancel();
                }
            });
        }
    }

    /**
     * This is the only reporter that calls generateLogoffAccountTraceId. Every other reporter in
     * this class, and the status report in checkHaveLogoffAccount, reads getLogoffAccountTraceId
     * instead.
     */
    public static void StaticLogoffClick() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().generateLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout", eventMap);
    }

    public static void StaticLogoffConditionPageShow() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_condition_show", eventMap);
    }

    public static void StaticLogoffConditionPageClick() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_condition_click", eventMap);
    }

    public static void StaticLogoffAgreementPageShow() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_agreement_show", eventMap);
    }

    public static void StaticLogoffAgreementPageClick() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_agreement_click", eventMap);
    }

    public static void StaticLogoffPageShow() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_authentication_show", eventMap);
    }

    /**
     * Sends the result as a decimal string alongside the trace id.
     */
    public static void StaticLogoffPageClick(int result) {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        eventMap.put("result", result + "");
        SDKReport.report("allin_sdk_account_logout_authentication_click", eventMap);
    }

    public static void StaticLogoffSuccessShow() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_success_show", eventMap);
    }

    /**
     * Called from LogoffAccountAlertView.attachActivity.
     */
    public static void StaticLogoffCoolTimeShow() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_cooling-off_period_popup", eventMap);
    }

    /**
     * Called when the withdraw button is tapped, before the server request starts.
     */
    public static void StaticLogoffQuit() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_cooling-off_period_giveup_logout", eventMap);
    }

    /**
     * Called for both the close button and the cancel button of the dialog.
     */
    public static void StaticLogoffCancel() {
        Map<String, String> eventMap = new HashMap<>();
        eventMap.put("traceId", TraceIdManager.getInstance().getLogoffAccountTraceId());
        SDKReport.report("allin_sdk_account_logout_cooling-off_cancel", eventMap);
    }

}
