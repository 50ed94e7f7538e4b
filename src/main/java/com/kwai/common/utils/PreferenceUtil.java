package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.login.GameToken;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.user.login.model.BlackTagLoginToken;

/**
 * The SDK's saved settings and login state, in one SharedPreferences file: plain key/value
 * settings (login switches, tagType, kwai_monitors), the game token and refresh token per channel,
 * the platform of the last login, the black-tag token and the mock login. Tokens are stored as
 * Gson JSON. Methods without a Context use the application context; with no context at all reads
 * give the default and writes are dropped.
 */
public class PreferenceUtil {

    private static final String TAG = "PreferenceUtil";
    private static final String SP_NAME = "allin_sdk_preference";

    private static final String KEY_GAME_TOKEN = "game_token_";
    private static final String KEY_REFRESH_TOKEN = "refresh_token_";
    private static final String KEY_LOGIN_PLATFORM = "login_platform";
    private static final String KEY_BLACK_TAG_TOKEN = "black_tag_token";
    private static final String KEY_GAME_LOGIN = "game_login";

    private PreferenceUtil() {
    }

    private static SharedPreferences getPreferences(Context context) {
        if (context == null) {
            context = GlobalData.getContext();
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    private static String nonNull(String value) {
        return value == null ? "" : value;
    }

    /**
     * The saved value, "" when none.
     */
    public static String get(String key) {
        return get(key, "");
    }

    /**
     * The saved value, defValue when none.
     */
    public static String get(String key, String defValue) {
        SharedPreferences sp = getPreferences(null);
        if (sp == null || TextUtils.isEmpty(key)) {
            return defValue;
        }
        return sp.getString(key, defValue);
    }

    /**
     * Saves the value under the key; null is saved as "".
     */
    public static void save(String key, String value) {
        SharedPreferences sp = getPreferences(null);
        if (sp == null || TextUtils.isEmpty(key)) {
            return;
        }
        sp.edit().putString(key, nonNull(value)).apply();
    }

    /**
     * The game token saved for the channel by saveGameToken, or null when there is none (or it
     * can't be read back).
     */
    public static GameToken getGameToken(Context context, String channel) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return null;
        }
        String json = sp.getString(KEY_GAME_TOKEN + nonNull(channel), "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, GameToken.class);
        } catch (Exception e) {
            Flog.w(TAG, "getGameToken: bad saved token for " + channel + ": " + e);
            return null;
        }
    }

    /**
     * Saves the game token for the channel, replacing the one before. Its login type is also kept
     * as the login platform (see getLoginPlatform). A null token saves nothing.
     */
    public static void saveGameToken(Context context, GameToken gameToken, String channel) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null || gameToken == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit()
                .putString(KEY_GAME_TOKEN + nonNull(channel), new Gson().toJson(gameToken));
        if (!TextUtils.isEmpty(gameToken.getLoginType())) {
            editor.putString(KEY_LOGIN_PLATFORM, gameToken.getLoginType());
        }
        editor.apply();
    }

    /**
     * The refresh token saved for the game id on the channel, "" when none.
     */
    public static String getRefreshToken(Context context, String gameId, String channel) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return "";
        }
        return sp.getString(refreshTokenKey(gameId, channel), "");
    }

    /**
     * Saves the refresh token for the game id on the channel; null is saved as "".
     */
    public static void saveRefreshToken(Context context, String gameId, String refreshToken, String channel) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }
        sp.edit().putString(refreshTokenKey(gameId, channel), nonNull(refreshToken)).apply();
    }

    private static String refreshTokenKey(String gameId, String channel) {
        return KEY_REFRESH_TOKEN + nonNull(channel) + "_" + nonNull(gameId);
    }

    /**
     * Forgets the login on the channel: its game token, the refresh token of that token's game id,
     * and the login platform. Settings and other channels stay.
     */
    public static void clear(Context context, String channel) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        GameToken token = getGameToken(context, channel);
        if (token != null) {
            editor.remove(refreshTokenKey(token.getGameId(), channel));
        }
        editor.remove(KEY_GAME_TOKEN + nonNull(channel))
                .remove(KEY_LOGIN_PLATFORM)
                .apply();
    }

    /**
     * The login type of the last saved game token, e.g. "google"; defValue when none.
     */
    public static String getLoginPlatform(Context context, String defValue) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return defValue;
        }
        String platform = sp.getString(KEY_LOGIN_PLATFORM, "");
        return TextUtils.isEmpty(platform) ? defValue : platform;
    }

    /**
     * The saved black-tag login token, or null.
     */
    public static BlackTagLoginToken getBlackTagToken(Context context) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return null;
        }
        String json = sp.getString(KEY_BLACK_TAG_TOKEN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, BlackTagLoginToken.class);
        } catch (Exception e) {
            Flog.w(TAG, "getBlackTagToken: " + e);
            return null;
        }
    }

    /**
     * Saves the black-tag login token; null removes the saved one.
     */
    public static void saveBlackTagToken(Context context, BlackTagLoginToken token) {
        SharedPreferences sp = getPreferences(context);
        if (sp == null) {
            return;
        }
        if (token == null) {
            sp.edit().remove(KEY_BLACK_TAG_TOKEN).apply();
        } else {
            sp.edit().putString(KEY_BLACK_TAG_TOKEN, new Gson().toJson(token)).apply();
        }
    }

    /**
     * Saves the mock login; null removes the saved one.
     */
    public static void saveGameLogin(GameLoginBean gameLogin) {
        SharedPreferences sp = getPreferences(null);
        if (sp == null) {
            return;
        }
        if (gameLogin == null) {
            sp.edit().remove(KEY_GAME_LOGIN).apply();
        } else {
            sp.edit().putString(KEY_GAME_LOGIN, new Gson().toJson(gameLogin)).apply();
        }
    }

    /**
     * The saved mock login, or null.
     */
    public static GameLoginBean getGameLogin() {
        SharedPreferences sp = getPreferences(null);
        if (sp == null) {
            return null;
        }
        String json = sp.getString(KEY_GAME_LOGIN, "");
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new Gson().fromJson(json, GameLoginBean.class);
        } catch (Exception e) {
            Flog.w(TAG, "getGameLogin: " + e);
            return null;
        }
    }

    /**
     * Removes the saved mock login.
     */
    public static void clearGameLogin() {
        saveGameLogin(null);
    }
}
