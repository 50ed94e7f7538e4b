/*
 * Stand-in for the React Native host the game community runs in (the RN runtime and the community
 * bundle), which can't be had here. CommunityRNManager loads it by this class name. It has no RN
 * runtime, so it shows no page: it accepts a route, keeps the route, props and game info it was
 * started with (a restart replaces the game info), and reports no messages. Called members only.
 */
package com.kwai.allin.sdk.communityrn;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.kwai.common.communityrn.ICommunityRNHost;

public class CommunityRNHost implements ICommunityRNHost {
    private static final String TAG = "CommunityRNHost";

    private String mRouteName;
    private String mProps;
    private Bundle mGameInfo;

    @Override
    public boolean open(Activity activity, String routeName, String props, Bundle gameInfo, Callback callback) {
        mRouteName = routeName;
        mProps = props;
        mGameInfo = gameInfo;
        Log.d(TAG, "open " + routeName + " props " + props + " game info " + gameInfo);
        return true;
    }

    @Override
    public void restart(Bundle gameInfo) {
        mGameInfo = gameInfo;
        Log.d(TAG, "restart " + mRouteName + " props " + mProps + " game info " + gameInfo);
    }

    @Override
    public boolean isRunning() {
        return mRouteName != null;
    }
}
