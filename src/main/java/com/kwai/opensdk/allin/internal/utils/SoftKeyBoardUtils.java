package com.kwai.opensdk.allin.internal.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helpers for the SDK's input screens.
 */
public class SoftKeyBoardUtils {

    private SoftKeyBoardUtils() {
    }

    /**
     * Hides the soft keyboard shown for view's window. Nothing happens without a context or view.
     */
    public static void hideSoftKeyBoard(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
