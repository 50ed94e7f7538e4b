package com.kwai.common.internal.gson;

import java.lang.reflect.Type;

/**
 * The SDK's own name for Gson. Every call is handed on to com.google.gson.Gson with its default
 * settings, so JSON field names are the Java field names and failures throw Gson's runtime
 * exceptions (JsonSyntaxException and the like).
 */
public class Gson {

    /**
     * Gson instances are thread-safe, so one shared instance serves every wrapper.
     */
    private static final com.google.gson.Gson GSON = new com.google.gson.Gson();

    public String toJson(Object src) {
        return GSON.toJson(src);
    }

    /**
     * typeOfSrc may be a Class or a TypeToken's getType(), e.g. for a generic list.
     */
    public String toJson(Object src, Type typeOfSrc) {
        return GSON.toJson(src, typeOfSrc);
    }

    public <T> T fromJson(String json, Class<T> classOfT) {
        return GSON.fromJson(json, classOfT);
    }

    public <T> T fromJson(String json, Type typeOfT) {
        return GSON.fromJson(json, typeOfT);
    }
}
