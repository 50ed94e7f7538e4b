package com.kwai.middleware.azeroth.logcat;

/**
 * Stand-in for the Azeroth middleware library's logcat writer factory (the library is not rebuilt
 * here).
 */
public interface ILogcatFactory {
    IKwaiLogcat create();

    IKwaiLogcat create(String tag);
}
