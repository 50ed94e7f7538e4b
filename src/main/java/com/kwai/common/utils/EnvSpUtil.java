package com.kwai.common.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

/**
 * Keeps the SDK's server environment in SharedPreferences, so a switch made in the test suite
 * panel takes effect at the next start (KwaiGameConstant.setEnv reads it in
 * onAppAttachBaseContext). Nothing stored means ONLINE.
 */
public class EnvSpUtil {

    private static final String TAG = "EnvSpUtil";
    private static final String SP_NAME = "allin_sdk_env";
    private static final String KEY_ENV = "allin_env";

    /**
     * ONLINE uses the live hosts; TEST the test hosts; STAGING_TEST the staging hosts (see
     * KwaiGameConstant.setEnv and setOverseaEnv).
     */
    public enum AllInEnv {
        ONLINE,
        TEST,
        STAGING_TEST
    }

    private EnvSpUtil() {
    }

    /**
     * The stored environment; ONLINE when nothing (or an unknown name) is stored or the context is
     * null.
     */
    public static AllInEnv getAllInEnv(Context context) {
        if (context == null) {
            return AllInEnv.ONLINE;
        }
        String name = getPreferences(context).getString(KEY_ENV, AllInEnv.ONLINE.name());
        try {
            return AllInEnv.valueOf(name);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "unknown env " + name + ", using ONLINE");
            return AllInEnv.ONLINE;
        }
    }

    /**
     * Stores the environment for the next start. Written synchronously, since the caller kills the
     * process shortly after.
     */
    public static void setAllInEnv(Context context, AllInEnv env) {
        if (context == null || env == null) {
            return;
        }
        getPreferences(context).edit().putString(KEY_ENV, env.name()).commit();
    }

    /**
     * True for every stored environment other than ONLINE.
     */
    public static boolean isTestEnv(Context context) {
        return getAllInEnv(context) != AllInEnv.ONLINE;
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }
}
