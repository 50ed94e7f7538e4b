package com.kwai.common.communityrn;

/**
 * Listener the game passes to rnCommunityRoute; it is handed to CommunityRNManager.
 */
public interface IKwaiCommunityRouteListener {
    void onRouteResult(int code, String msg);
}
