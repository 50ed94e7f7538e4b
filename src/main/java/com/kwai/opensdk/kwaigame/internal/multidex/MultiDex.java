package com.kwai.opensdk.kwaigame.internal.multidex;

import android.content.Context;
import android.util.Log;

/**
 * Multidex support at app attach time. The app runs on Android 5.0 (API 21) and later, whose
 * runtime (ART) loads every classes*.dex of the APK by itself, so there are no secondary dex files
 * to install: install only tells whether the runtime does so, from the VM version (2.0 and later).
 */
public final class MultiDex {

    private static final String TAG = "MultiDex";

    private MultiDex() {
    }

    public static void install(Context context) {
        String vmVersion = System.getProperty("java.vm.version");
        if (isVMMultidexCapable(vmVersion)) {
            Log.i(TAG, "VM " + vmVersion + " loads all dex files itself, nothing to install");
        } else {
            Log.e(TAG, "VM " + vmVersion + " has no native multidex; secondary dex files are not loaded");
        }
    }

    /**
     * "2.1.0" gives true, "1.6.0" false; an unreadable version counts as not capable.
     */
    private static boolean isVMMultidexCapable(String vmVersion) {
        if (vmVersion == null) {
            return false;
        }
        try {
            int dot = vmVersion.indexOf('.');
            int major = Integer.parseInt(dot < 0 ? vmVersion : vmVersion.substring(0, dot));
            return major >= 2;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
