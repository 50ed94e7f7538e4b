package com.kwai.common.internal.gson.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures a generic type for Gson, used as an anonymous subclass:
 * {@code new TypeToken<List<ProductDetail>>() {}.getType()}.
 */
public class TypeToken<T> {
    private final Type type;

    protected TypeToken() {
        Type superclass = getClass().getGenericSuperclass();
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("TypeToken must be created with a type argument");
        }
        // Gson's own TypeToken gives the canonical form of the captured type.
        type = com.google.gson.reflect.TypeToken
                .get(((ParameterizedType) superclass).getActualTypeArguments()[0]).getType();
    }

    public final Type getType() {
        return type;
    }
}
