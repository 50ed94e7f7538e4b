// Replaces the MMKV key-value library (com.tencent.mmkv): a small working version kept in the
// app's SharedPreferences instead of memory-mapped files.
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store. initialize() must run before defaultMMKV(), as in the library. The default
 * store is one SharedPreferences file; the mode and the crypt key are accepted and not used.
 */
public class MMKV {
    public static final int MULTI_PROCESS_MODE = 2;

    private static final String DEFAULT_ID = "mmkv.default";

    private static volatile Context sContext;
    private static volatile MMKV sDefault;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Keeps the application context and returns the folder the stores live in.
     */
    public static String initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return sContext.getFilesDir().getParent() + "/shared_prefs";
    }

    public static MMKV defaultMMKV(int mode, String cryptKey) {
        Context context = sContext;
        if (context == null) {
            throw new IllegalStateException("You should Call MMKV.initialize() first.");
        }
        MMKV kv = sDefault;
        if (kv == null) {
            synchronized (MMKV.class) {
                if (sDefault == null) {
                    sDefault = new MMKV(context.getSharedPreferences(DEFAULT_ID, Context.MODE_PRIVATE));
                }
                kv = sDefault;
            }
        }
        return kv;
    }

    /**
     * A null value removes the key. True when the write was stored.
     */
    public boolean encode(String key, String value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value);
        }
        return editor.commit();
    }

    public String decodeString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
