package com.kwai.common.communityrn;

import android.app.Activity;
import android.os.Bundle;

/**
 * The React Native host the community runs in, as CommunityRNManager drives it: it opens a
 * community route with the route's props and the game info, restarts a running community with new
 * game info, and reports the player's unread message count.
 */
public interface ICommunityRNHost {

    /**
     * Opens routeName with props (JSON) and gameInfo; false when the page cannot be opened.
     */
    boolean open(Activity activity, String routeName, String props, Bundle gameInfo, Callback callback);

    /**
     * Restarts the running community with gameInfo.
     */
    void restart(Bundle gameInfo);

    boolean isRunning();

    /**
     * What the host reports back.
     */
    interface Callback {
        void onMessageCount(int count);
    }
}
