package com.kwai.common.internal.log;

/**
 * Another name of Flog, used by older parts of the SDK.
 */
public class KwaiSDKlog extends Flog {
}
