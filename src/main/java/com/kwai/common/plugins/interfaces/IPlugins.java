package com.kwai.common.plugins.interfaces;

/**
 * Asks a plugin (or a dispatcher in front of one) whether it supports a named method, for example
 * "login-v2" or "REFRESH_TOKEN".
 */
public interface IPlugins {
    boolean isSupport(String methodName);
}
