package com.kwai.google.user.manager;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.login.logoff.LogoffAccountResponse;
import com.kwai.google.bean.BaseResponse;
import com.kwai.google.request.LogoutRequest;
import com.kwai.google.user.login.logoff.LogoffAccountAlertView;

import java.util.Map;

/**
 * The game tokens of the oversea login kept per login channel (the login type: "google",
 * "facebook", "visitor", "email"): the game id and refresh token of the last login on each channel.
 * Also the user-host calls about a game session: withdrawing a pending account deletion and logging
 * a session off.
 */
public class GameTokenManager {
    private static final String TAG = "GameTokenManager";

    private static final String SP_NAME = "kwai_oversea_game_token";
    private static final String KEY_GAME_ID = "game_id_";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_";

    /**
     * Withdraws the pending deletion of the account game_id/game_token belongs to.
     */
    public interface CancelLogoffAccountRequest {
        @POST(path = "/account/delete/cancel", host = KwaiHttpHost.USER)
        KwaiHttp.KwaiHttpDescriber<LogoffAccountResponse> cancelLogoffAccount(@Param("app_id") String appId,
                @Param("platform") String platform,
                @Param("game_id") String gameId,
                @Param("game_token") String gameToken);
    }

    private GameTokenManager() {
    }

    private static SharedPreferences preferences(Context context) {
        Context ctx = context != null ? context : GlobalData.getContext();
        return ctx == null ? null : ctx.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Keeps gameId and refreshToken as the last login on the loginType channel, replacing the one
     * before. Nothing is kept without a login type or game id.
     */
    public static void saveRefreshToken(String loginType, String gameId, String refreshToken) {
        if (TextUtils.isEmpty(loginType) || TextUtils.isEmpty(gameId)) {
            Flog.d(TAG, "saveRefreshToken skipped, loginType: " + loginType + " gameId: " + gameId);
            return;
        }
        SharedPreferences sp = preferences(null);
        if (sp == null) {
            return;
        }
        sp.edit().putString(KEY_GAME_ID + loginType, gameId)
                .putString(KEY_REFRESH_TOKEN + loginType, refreshToken == null ? "" : refreshToken)
                .apply();
        Flog.d(TAG, "refresh token saved for " + loginType);
    }

    /**
     * Asks the server to withdraw the account's pending deletion. Blocks on the request, so it must
     * run off the main thread. Never null: when no answer comes the result is
     * LogoffAccountAlertView.RES_QUIT_FAIL; the message is never null (the alert sends it on as
     * JSON, where a null would drop the key).
     */
    public static LogoffAccountResponse cancelLogoffAccount(Activity activity, String appId, String platform,
            String gameId, String gameToken) {
        Flog.d(TAG, "cancelLogoffAccount gameId: " + gameId + " platform: " + platform);
        LogoffAccountResponse response = KwaiHttp.ins().create(CancelLogoffAccountRequest.class)
                .cancelLogoffAccount(appId, platform, gameId, gameToken).requestSync();
        if (response == null) {
            response = new LogoffAccountResponse();
            response.setResult(LogoffAccountAlertView.RES_QUIT_FAIL);
            response.setMsg("cancel logoff account request failed");
        } else if (response.getMsg() == null) {
            response.setMsg("");
        }
        Flog.d(TAG, "cancelLogoffAccount result: " + response.getResult() + " msg: " + response.getMsg());
        return response;
    }

    /**
     * Logs the session off on the server (blocking, off the main thread) and forgets the channels
     * whose last login was this game id.
     */
    public static void logoff(Context context, String appId, String gameId, String token) {
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(gameId) || TextUtils.isEmpty(token)) {
            Flog.e(TAG, "logoff skipped, appId: " + appId + " gameId: " + gameId
                    + " token empty: " + TextUtils.isEmpty(token));
            return;
        }
        BaseResponse response = KwaiHttp.ins().create(LogoutRequest.class).logout(appId, gameId, token).requestSync();
        Flog.d(TAG, "logoff result: " + (response == null ? "no answer" : response.getResult()));
        SharedPreferences sp = preferences(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        for (Map.Entry<String, ?> entry : sp.getAll().entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(KEY_GAME_ID) && gameId.equals(entry.getValue())) {
                String loginType = key.substring(KEY_GAME_ID.length());
                editor.remove(key).remove(KEY_REFRESH_TOKEN + loginType);
            }
        }
        editor.apply();
    }
}
