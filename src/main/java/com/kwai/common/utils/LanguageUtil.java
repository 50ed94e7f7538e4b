package com.kwai.common.utils;

import java.util.Locale;

/**
 * Language checks on the device's current locale.
 */
public class LanguageUtil {

    private LanguageUtil() {
    }

    /**
     * True when the current locale is Chinese for mainland China, language "zh" with region "CN".
     * "zh-TW", "zh-HK" and "en-CN" give false.
     */
    public static boolean isChineseMainland() {
        Locale locale = Locale.getDefault();
        return "zh".equalsIgnoreCase(locale.getLanguage()) && "CN".equalsIgnoreCase(locale.getCountry());
    }
}
