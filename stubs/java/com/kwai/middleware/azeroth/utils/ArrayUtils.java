package com.kwai.middleware.azeroth.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the Azeroth middleware library's array helper (the library is not rebuilt here).
 */
public class ArrayUtils {

    private ArrayUtils() {
    }

    /**
     * A new, growable list of the elements in order; empty for null.
     */
    public static <T> List<T> asArrayList(T[] array) {
        return array == null ? new ArrayList<T>() : new ArrayList<>(Arrays.asList(array));
    }
}
