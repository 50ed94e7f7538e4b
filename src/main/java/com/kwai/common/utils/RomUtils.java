package com.kwai.common.utils;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Tells which vendor system the device runs, so push can pick the vendor's channel. Each check
 * reads the system property the vendor system sets, and falls back to the manufacturer name.
 */
public class RomUtils {

    private static final String PROP_MIUI = "ro.miui.ui.version.name";
    private static final String PROP_EMUI = "ro.build.version.emui";
    private static final String PROP_VIVO = "ro.vivo.os.version";
    private static final String PROP_OPPO = "ro.build.version.opporom";
    private static final String PROP_FLYME = "ro.flyme.published";

    private RomUtils() {
    }

    public static boolean isMiui() {
        return hasProperty(PROP_MIUI) || isManufacturer("xiaomi");
    }

    public static boolean isEmui() {
        return hasProperty(PROP_EMUI) || isManufacturer("huawei");
    }

    public static boolean isVivo() {
        return hasProperty(PROP_VIVO) || isManufacturer("vivo");
    }

    public static boolean isOppo() {
        return hasProperty(PROP_OPPO) || isManufacturer("oppo");
    }

    /**
     * Flyme also names itself in the build display id, e.g. "Flyme 8.0.5.0A".
     */
    public static boolean isFlyme() {
        return hasProperty(PROP_FLYME) || isManufacturer("meizu")
                || (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme"));
    }

    private static boolean isManufacturer(String name) {
        return Build.MANUFACTURER != null && Build.MANUFACTURER.equalsIgnoreCase(name);
    }

    /**
     * android.os.SystemProperties is not public API, so it is reached by reflection; any failure
     * counts as the property being absent.
     */
    private static boolean hasProperty(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value instanceof String && !TextUtils.isEmpty((String) value);
        } catch (Throwable t) {
            return false;
        }
    }
}
