package com.kwai.common.utils;

import android.app.Activity;
import android.text.TextUtils;

/**
 * Null and emptiness checks shared by the SDK.
 */
public class NoneUtil {

    private NoneUtil() {
    }

    /**
     * False for null, for text that is empty or only whitespace, and for the text "null" in any
     * case (what org.json's optString gives for a JSON null). Example: "  " and "NULL" are invalid,
     * "0" is valid.
     */
    public static boolean isValidString(String value) {
        if (value == null) {
            return false;
        }
        String trimmed = value.trim();
        return !TextUtils.isEmpty(trimmed) && !"null".equalsIgnoreCase(trimmed);
    }

    /**
     * True only for an activity that is neither finishing nor destroyed.
     */
    public static boolean isValidActivity(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
