package com.kwai.middleware.azeroth.logcat;

/**
 * Stand-in for the Azeroth middleware library's logcat writer (the library is not rebuilt here).
 */
public interface IKwaiLogcat {
    void v(String tag, String msg);

    void v(String tag, String msg, Throwable tr);

    void d(String tag, String msg);

    void d(String tag, String msg, Throwable tr);

    void i(String tag, String msg);

    void i(String tag, String msg, Throwable tr);

    void w(String tag, String msg);

    void w(String tag, String msg, Throwable tr);

    void e(String tag, String msg);

    void e(String tag, String msg, Throwable tr);
}
