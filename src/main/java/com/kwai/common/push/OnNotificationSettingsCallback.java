/*
 * Reports one boolean: whether push notification permission is currently enabled.
 */
package com.kwai.common.push;

/**
 * 获取推送权限设置回调接口
 */
public interface OnNotificationSettingsCallback {
    void onNotificationSettingsState(boolean enable);
}
