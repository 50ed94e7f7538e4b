package com.kwai.middleware.skywalker;

import com.kwai.middleware.skywalker.function.Supplier;

/**
 * Stand-in for the maker's Skywalker middleware library (the library is not rebuilt here): the
 * members the SDK calls, holding what it is given.
 */
public final class Skywalker {

    public static final Skywalker INSTANCE = new Skywalker();

    private volatile Supplier<Boolean> mOnMainProcess;

    private Skywalker() {
    }

    /**
     * Keeps the answer to "is this the main process"; null drops it.
     */
    public void setOnMainProcess(Supplier<Boolean> onMainProcess) {
        mOnMainProcess = onMainProcess;
    }
}
