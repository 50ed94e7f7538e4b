package com.kwai.middleware.skywalker.function;

/**
 * Stand-in for the Skywalker middleware library's value supplier (the library is not rebuilt
 * here).
 */
public interface Supplier<T> {
    T get();
}
