/*
 * Hook for a host-supplied customer-service page: callers ask whether one exists, open it from an
 * activity, or pass named events with arguments.
 */
package com.kwai.opensdk.kwaigame.client.listener;

import android.app.Activity;

public interface ICustomerServiceListener {

    /**
     * 是否有自定义客服页面
     */
    boolean isSupportCustomServicePage();

    /**
     * 打开客服功能，参数为当前启动客服功能的activity
     */
    boolean showCustomServicePage(Activity activity);

    Object event(String event, Object... args);
}
