/*
 * Asks the user host about gift activities through GiftActivityRequest and passes each outcome to
 * the game's listener through answerStatus or answerSwitch, which post the call with
 * ThreadUtil.executeUI. Every path of checkGiftActivityStatus, including the early checks, ends in
 * exactly one answerStatus call, and every path of getActivitySwitch ends in exactly one
 * answerSwitch call. The status query needs the game id from KwaiUserDispatcher, while the switch
 * query needs only the app id. getCustomUIPlugin is a plain lookup in PluginsManager and shares no
 * state with the requests.
 */
package com.kwai.common.user.gift;

import android.text.TextUtils;

import com.kwai.common.Code;
import com.kwai.common.CommonConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.ICustomUI;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;
import com.kwai.common.utils.ThreadUtil;

/**
 * Gift activities: asks the back end whether an activity is switched on and what its status is
 * for the logged-in player, and finds the plugin that supplies a custom certification UI.
 * Listeners are answered on the main thread.
 */
public class KwaiGiftManager {
    private static final String TAG = "KwaiGiftManager";

    /**
     * Only static methods are offered, so no instance is ever made.
     */
    private KwaiGiftManager() {
    }

    /**
     * Answers (0, "", status) from the back end; a missing type, a player not logged in, a network
     * failure or a back-end error answer their code and message with false.
     */
    public static void checkGiftActivityStatus(final KwaiGameGiftActivityType type,
                                               final KwaiGameGiftActivityTypeListener listener) {
        // The type is checked before any request is built, since its name() becomes the
        // activity_type parameter.
        if (type == null) {
            answerStatus(listener, CommonConstant.CODE_HTTP_ERROR_PARAMETER_ERROR, "activity type is null", false);
            return;
        }
        // An empty game id is taken to mean that nobody is logged in, so Code.LOGIN_UNLOGIN is
        // answered without contacting the server.
        String gameId = KwaiUserDispatcher.getInstance().getGameId();
        if (TextUtils.isEmpty(gameId)) {
            answerStatus(listener, Code.LOGIN_UNLOGIN, "not login", false);
            return;
        }
        KwaiHttp.ins().create(GiftActivityRequest.class)
                .getActivityStatus(DataUtil.getAppId(), gameId, type.name())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GiftActivityResponse>() {
                    @Override
                    public void onResponse(GiftActivityResponse response) {
                        // A successful answer without data counts as status false rather than an
                        // error; for example, result 1 with no data gives (Code.SUCCESS, "",
                        // false).
                        if (response.isSuccess()) {
                            boolean status = response.getData() != null && response.getData().isStatus();
                            Flog.d(TAG, "activity " + type.name() + " status " + status);
                            answerStatus(listener, Code.SUCCESS, "", status);
                        } else {
                            // A server-side error passes the server's own result code and
                            // error_msg back to the listener unchanged.
                            answerStatus(listener, response.getResult(), response.getError_msg(), false);
                        }
                    }

                    @Override
                    public void onFailure(Exception e) {
                        // Every transport failure is reported with the no-network code, whatever
                        // the exception was; a null exception gives the message "network error".
                        answerStatus(listener, CommonConstant.CODE_HTTP_ERROR_NO_NETWORK,
                                e == null ? "network error" : e.getMessage(), false);
                    }
                });
    }

    /**
     * Answers whether the activity is switched on; false for a missing type and on any failure.
     */
    public static void getActivitySwitch(final KwaiGameGiftActivityType type,
                                         final KwaiGameActivitySwitchListener listener) {
        if (type == null) {
            answerSwitch(listener, false);
            return;
        }
        KwaiHttp.ins().create(GiftActivityRequest.class)
                .getActivitySwitch(DataUtil.getAppId(), type.name())
                .subscribe(new KwaiHttp.KwaiHttpSubscriber<GiftActivityResponse>() {
                    @Override
                    public void onResponse(GiftActivityResponse response) {
                        // Success, present data and enable must all hold, so a server error and
                        // missing data both give false, the same as a failure. The log line below
                        // is the only place where they differ.
                        boolean enable = response.isSuccess() && response.getData() != null
                                && response.getData().isEnable();
                        if (!response.isSuccess()) {
                            Flog.e(TAG, "activity switch " + type.name() + ": " + response.getResult()
                                    + " " + response.getError_msg());
                        }
                        answerSwitch(listener, enable);
                    }

                    @Override
                    public void onFailure(Exception e) {
                        Flog.e(TAG, "activity switch " + type.name() + " failed: " + (e == null ? "" : e.getMessage()));
                        answerSwitch(listener, false);
                    }
                });
    }

    /**
     * The plugin that supplies the custom certification UI, or null when the build has none.
     */
    public static ICustomUI getCustomUIPlugin() {
        return PluginsManager.getInstance().getPluginInstance(ICustomUI.class);
    }

    private static void answerStatus(final KwaiGameGiftActivityTypeListener listener, final int code,
                                     final String msg, final boolean result) {
        // The failure is logged before the listener is checked, so an error is still recorded when
        // the caller passed no listener.
        if (code != Code.SUCCESS) {
            Flog.e(TAG, "checkGiftActivityStatus: " + code + " " + msg);
        }
        if (listener == null) {
            return;
        }
        // The result is posted through ThreadUtil.executeUI because the HTTP callback and the
        // early returns may run on other threads.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.onResult(code, msg, result);
            }
        });
    }

    private static void answerSwitch(final KwaiGameActivitySwitchListener listener, final boolean enable) {
        // A null listener skips the post entirely; the switch result is then only seen in the log.
        if (listener == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                listener.onResult(enable);
            }
        });
    }
}
