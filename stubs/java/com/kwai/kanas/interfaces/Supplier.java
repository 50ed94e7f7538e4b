package com.kwai.kanas.interfaces;

/**
 * Stand-in for the Kanas log library's value supplier, called members only.
 */
public interface Supplier<T> {
    T get();
}
