package com.kwai.opensdk;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalConfigListener;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.opensdk.allin.internal.log.ILog;

/**
 * The account API's settings, given by the channel SDK at its init: the app context and app id,
 * the visitor, debug and account-switch options, the logger and the SDK's global config; plus
 * the welcome message the game sets for the login welcome. The game token is the signed-in
 * player's.
 */
public class KwaiAPIFactory {

    private static final String TAG = "KwaiAPIFactory";

    private static volatile Context sContext;
    private static volatile String sAppId;
    private static volatile boolean sTouristAllow;
    private static volatile boolean sDebug;
    private static volatile boolean sAccountSwitch;
    private static volatile ILog sLog;
    private static volatile GlobalConfigListener sGlobalConfigListener;
    private static volatile String sWelcomeMessage = "";

    private KwaiAPIFactory() {
    }

    /**
     * Keeps the settings; a later call replaces them.
     */
    public static void init(Context context, String appId, boolean touristAllow, boolean debug,
                            boolean accountSwitch, ILog log, GlobalConfigListener globalConfigListener) {
        sContext = context;
        sAppId = appId;
        sTouristAllow = touristAllow;
        sDebug = debug;
        sAccountSwitch = accountSwitch;
        sLog = log;
        sGlobalConfigListener = globalConfigListener;
        if (log != null) {
            log.d(TAG, "init appId:" + appId + " tourist:" + touristAllow + " debug:" + debug
                    + " switch:" + accountSwitch);
        }
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * The app id given at init, "" before it.
     */
    public static String getAppId() {
        return TextUtils.isEmpty(sAppId) ? "" : sAppId;
    }

    /**
     * The signed-in player's game token, null while nobody is signed in.
     */
    public static GameToken getGameToken() {
        return KwaiUserDispatcher.getInstance().getLoginGameToken();
    }

    /**
     * The text the login welcome shows after the player's name; null is kept as "".
     */
    public static void setWelcomeMessage(String welcomeMessage) {
        sWelcomeMessage = welcomeMessage == null ? "" : welcomeMessage;
        ILog log = sLog;
        if (log != null) {
            log.d(TAG, "setWelcomeMessage:" + sWelcomeMessage);
        }
    }

    /**
     * The game's welcome message, "" when none was set.
     */
    public static String getWelcomeMessage() {
        return sWelcomeMessage;
    }
}
