package com.kwai.common.communityrn;

/**
 * Listener the game registers for community messages; it is handed to CommunityRNManager.
 */
public interface IKwaiCommunityMessageListener {
    void onMessage(int unreadCount);
}
