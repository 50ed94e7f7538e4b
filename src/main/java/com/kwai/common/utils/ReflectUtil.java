package com.kwai.common.utils;

/**
 * The name under which the log and monitor code call methods by reflection. It is the same helper
 * as JavaCalls: callMethod(Object, String, Object...) is inherited from it, so
 * ReflectUtil.callMethod(obj, "name") and ReflectUtil.callMethod(obj, "name", new Object[]{a, b})
 * both run JavaCalls' lookup and give null when the method is missing or throws.
 */
public class ReflectUtil extends JavaCalls {

    private ReflectUtil() {
    }
}
