/*
 * Looks up localized UI strings from the bundled asset allin_asset_download_theme.json, read
 * lazily into a shared JSONObject. A key is resolved under Localizable, then under the current
 * language code. Chinese locales are narrowed to zh-Hans or zh-Hant. Any failure yields an empty
 * string, which the overloads that take a default replace with that default.
 */
package com.kwai.common.assetsdownloader;

import android.os.Build;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Locale;

import org.json.JSONObject;

public class AssetStringParser {
    private static final String TAG = "AssetStringParser";
    private static JSONObject assetFileJSONObject = null;

    public static String getString(String key) {
        // If the asset is missing, empty or invalid, the object stays null, so each later call
        // tries to load it again and returns "".
        if (null == assetFileJSONObject) {
            initAssetFile();
            if (null == assetFileJSONObject) {
                return "";
            }
        }
        try {
            String language = Locale.getDefault().getLanguage();
            if ("zh".equalsIgnoreCase(language)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String tag = Locale.getDefault().toLanguageTag();
                    // On API 21+ the script in the language tag wins. "zh-Hant-CN" gives zh-Hant,
                    // while "zh-CN" has no script and country CN, so it gives zh-Hans; "zh-TW"
                    // gives zh-Hant. Non-Chinese languages use the bare code, such as "en".
                    if (tag.contains("Hans") || (!tag.contains("Hant")
                            && "CN".equalsIgnoreCase(Locale.getDefault().getCountry()))) {
                        language = "zh-Hans";
                    } else {
                        language = "zh-Hant";
                    }
                } else {
                    if ("CN".equalsIgnoreCase(Locale.getDefault().getCountry())) {
                        language = "zh-Hans";
                    } else {
                        language = "zh-Hant";
                    }
                }
            }
            JSONObject localizable = assetFileJSONObject.getJSONObject("Localizable");
            // A missing language or key throws a JSONException, which the catch turns into "".
            return localizable.getJSONObject(language).getString(key);
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
            return "";
        }
    }

    public static String getString(String key, String defaultText) {
        String ret = getString(key);
        if (TextUtils.isEmpty(ret)) {
            return defaultText;
        }
        return ret;
    }

    private static void initAssetFile() {
        try {
            StringBuilder stringBuilder = new StringBuilder();
            InputStream inputStream = GlobalData.getContext().getAssets().open("allin_asset_download_theme.json");
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8));
            String s;
            // readLine drops line breaks, so the lines are joined directly; JSON does not need the
            // breaks.
            while ((s = bufferedReader.readLine()) != null) {
                stringBuilder.append(s);
            }
            bufferedReader.close();
            if (!TextUtils.isEmpty(stringBuilder.toString())) {
                assetFileJSONObject = new JSONObject(stringBuilder.toString());
            }
        } catch (Exception e) {
            Flog.e(TAG, e.getMessage());
        }
    }

    public static String getStringWithPlaceholder(String key, String placeholder) {
        String text = getString(key);
        if (!TextUtils.isEmpty(text)) {
            // Replaces every "%@" occurrence with the placeholder. An empty lookup result skips
            // the replacement and returns "".
            return text.replace("%@", placeholder);
        } else {
            return "";
        }
    }

    public static String getStringWithPlaceholder(String key, String placeholder, String defaultText) {
        String ret = getStringWithPlaceholder(key, placeholder);
        if (TextUtils.isEmpty(ret)) {
            return defaultText;
        }
        return ret;
    }
}
