package com.kwai.opensdk.kwaigame.internal.common.util;

/**
 * The name under which the Google channel code imports the SDK's thread helper. It is the same
 * helper as com.kwai.common.utils.ThreadUtil: the static execute, executeUI and executeUIDelay
 * are inherited from it, so both names share one background pool and one main-thread handler.
 */
public class ThreadUtil extends com.kwai.common.utils.ThreadUtil {

    private ThreadUtil() {
    }
}
