package com.kwai.common.utils;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

/**
 * System settings read by the SDK's reports.
 */
public class SystemUtil {

    private SystemUtil() {
    }

    /**
     * The device language in Accept-Language form. With all false only the current locale is
     * given, as "language-REGION" ("zh-CN", or "en" when there is no region). With all true every
     * locale the user has set is listed, each after the first with a falling weight, e.g.
     * "zh-CN,en-US;q=0.9,ja;q=0.8". The weight stops falling at 0.1.
     */
    public static String getAcceptLanguage(boolean all) {
        if (!all || Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return toTag(Locale.getDefault());
        }
        LocaleList locales = LocaleList.getDefault();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < locales.size(); i++) {
            if (i > 0) {
                int weight = Math.max(1, 10 - i);
                builder.append(',').append(toTag(locales.get(i))).append(";q=0.").append(weight);
            } else {
                builder.append(toTag(locales.get(i)));
            }
        }
        return builder.length() > 0 ? builder.toString() : toTag(Locale.getDefault());
    }

    private static String toTag(Locale locale) {
        String language = locale.getLanguage();
        String country = locale.getCountry();
        return country.isEmpty() ? language : language + "-" + country;
    }
}
