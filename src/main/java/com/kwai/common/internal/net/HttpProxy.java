package com.kwai.common.internal.net;

/**
 * HTTP proxy that a channel SDK may hand over through GlobalConfigListener.getHttpProxy(); null
 * there means requests go out directly. The tree only passes the type around.
 */
public interface HttpProxy {
}
