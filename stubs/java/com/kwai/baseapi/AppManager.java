package com.kwai.baseapi;

import android.app.Application;

import com.kwai.common.utils.DataUtil;

/**
 * Stand-in for the maker's base API library (not rebuilt here): the members the SDK calls, holding
 * what it is given. The advertising id is the one the channel SDK saved through DataUtil.
 */
public class AppManager {

    private static final AppManager INSTANCE = new AppManager();

    private volatile Application mContext;
    private volatile boolean mIsOverseaEnv;

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Application context) {
        mContext = context;
    }

    public void setIsOverseaEnv(boolean isOverseaEnv) {
        mIsOverseaEnv = isOverseaEnv;
    }

    /**
     * The Google advertising id, "" until the channel SDK found one.
     */
    public String getGaId() {
        return DataUtil.getGaId();
    }
}
