/*
 * Callback that receives the count of customer-service messages when it arrives.
 */
package com.kwai.opensdk.kwaigame.client.listener;

public interface IServiceMessageCountListener {
    /**
     * 客服消息数量到达监听
     */
    void onMessageCountArrived(int count);
}
