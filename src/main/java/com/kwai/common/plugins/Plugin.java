package com.kwai.common.plugins;

/**
 * One entry of the plugin config: the plugin's class name and the instance made from it.
 */
public class Plugin {
    /**
     * Fully qualified class name as written in the config, e.g. "com.kwai.google.GoogleUser".
     */
    public final String clazz;

    private final Object mInstance;

    Plugin(String clazz, Object instance) {
        this.clazz = clazz;
        this.mInstance = instance;
    }

    Object getInstance() {
        return mInstance;
    }

    @Override
    public String toString() {
        return clazz;
    }
}
