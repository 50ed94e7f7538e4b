package com.kwai.opensdk.platform;

import android.app.Activity;

import com.kwai.opensdk.allin.login.KwaiLoginType;

/**
 * What OverseaPlatformManager.execute is asked to do: sign in on one platform from one activity.
 */
public class ThirdLoginRequest {
    private final KwaiLoginType mType;
    private Activity mActivity;

    public ThirdLoginRequest(KwaiLoginType type) {
        mType = type;
    }

    public KwaiLoginType getType() {
        return mType;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
