package com.kwai.middleware.azeroth;

import com.kwai.middleware.azeroth.configs.InitCommonParams;
import com.kwai.middleware.azeroth.configs.InitParams;
import com.kwai.middleware.azeroth.logcat.IKwaiLogcat;
import com.kwai.middleware.azeroth.logcat.ILogcatFactory;

/**
 * Stand-in for the maker's Azeroth middleware library (its API, config and logging base), which is
 * not rebuilt here: the members the SDK calls, holding what it is given. It sends nothing.
 */
public class Azeroth {

    private static final Azeroth INSTANCE = new Azeroth();

    private volatile InitParams mInitParams;
    private volatile ILogcatFactory mLogcatFactory;
    private volatile IKwaiLogcat mLogger;

    private Azeroth() {
    }

    public static Azeroth get() {
        return INSTANCE;
    }

    /**
     * Keeps the SDK's parameters; a later call replaces them.
     */
    public void init(InitParams initParams) {
        mInitParams = initParams;
    }

    /**
     * The debug flag of the common parameters given to init; false before init.
     */
    public boolean isDebugMode() {
        InitParams params = mInitParams;
        InitCommonParams common = params == null ? null : params.getCommonParams();
        return common != null && common.isDebugMode();
    }

    public void setKwaiLogcatFactory(ILogcatFactory factory) {
        mLogcatFactory = factory;
    }

    /**
     * Keeps the log writer the log service hands in.
     */
    public void setLogger(IKwaiLogcat logger) {
        mLogger = logger;
    }
}
