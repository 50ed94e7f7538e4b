package com.kwai.common.push;

import android.app.Application;
import android.content.Context;

import com.kwai.common.mock.dynamiccheck.MockDynamicCheckConstant;
import com.kwai.common.mock.dynamiccheck.MockDynamicIntercept;
import com.kwai.common.task.AllInTaskListener;

/**
 * 推送消息接口
 *
 */
public abstract class Push {
    /**
     * Static methods other than isSupportBadge and changeBadge dereference this directly. An
     * implementation must be set before they are called.
     */
    protected static Push mPush = null;
    /**
     * Default language, returned by getPushLanguage until setLanguage replaces it.
     */
    protected static String mLan = "zh";
    /**
     * Clicking a notification brings the app forward unless bringToForeGround(false) is called.
     */
    protected static boolean mAutoForeGround = true;

    /**
     * 初始化，在 application 的 onCreate 中调用
     *
     * @param context 应用上下文
     */
    public abstract void initOnAppCreate(Application context);

    /**
     * 注册推送
     */
    protected abstract void registerImpl();

    /**
     * 注册推送回调
     *
     * @param allInPushListener 注册回调
     */
    protected abstract void registerPushListenerImpl(AllInPushListener allInPushListener);

    /**
     * 取消推送注册
     */
    protected abstract void unRegisterPushCallListenerImpl();

    /**
     * 订阅主题
     *
     * @param context 上下文能获取 applicationContext
     * @param topic   主题
     */
    protected abstract void subscribeTopicImpl(Context context, String topic);

    /**
     * 取消订阅主题
     *
     * @param context 上下文能获取 applicationContext
     * @param topic   主题
     */
    protected abstract void unsubscribeTopicImpl(Context context, String topic);

    /**
     * 检查是否支持设置角标功能
     *
     * @return true 支持设置角标
     */
    protected abstract boolean isSupportBadgeImpl();

    /**
     * 改变角标
     *
     * @param number   角标的数字
     * @param listener 角标设置结果监听
     */
    protected abstract boolean changeBadgeImpl(int number, AllInTaskListener listener);

    /**
     * 注册推送回调
     *
     * @param callback 回调
     */
    protected abstract void setPushCallbackImpl(OnNotificationCallback callback);

    public static Push getImpl() {
        return mPush;
    }

    /**
     * 注册推送
     */
    public static void register() {
        // Both register paths log the register feature pair before delegating.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_REGISTER);
        mPush.registerImpl();
    }

    /**
     * 注册推送回调
     *
     * @param allInPushListener 监听
     */
    public static void registerPush(AllInPushListener allInPushListener) {
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_REGISTER);
        mPush.registerPushListenerImpl(allInPushListener);
    }

    /**
     * 取消推送注册
     */
    public static void unRegisterPush() {
        // Logs the unregister feature pair, not the register one.
        MockDynamicIntercept.getInstance().dynamicCheckLog(MockDynamicCheckConstant.FEATURE_PAIR_PUSH_UNREGISTER);
        mPush.unRegisterPushCallListenerImpl();
    }

    /**
     * 订阅主题
     *
     * @param context 上下文需要获取 application
     * @param topic   主题
     */
    public static void subscribeTopic(Context context, String topic) {
        mPush.subscribeTopicImpl(context, topic);
    }

    /**
     * 取消订阅主题
     *
     * @param context 上下文需要获取 application
     * @param topic   主题
     */
    public static void unsubscribeTopic(Context context, String topic) {
        mPush.unsubscribeTopicImpl(context, topic);
    }

    /**
     * @return 是否支持角标变化
     */
    public static boolean isSupportBadge() {
        // Returns false when no implementation is set.
        if (mPush != null) {
            return mPush.isSupportBadgeImpl();
        } else {
            return false;
        }
    }

    /**
     * 改变角标
     *
     * @param number   角标的数字
     * @param listener 角标设置结果监听
     */
    public static boolean changeBadge(int number, AllInTaskListener listener) {
        if (mPush != null) {
            return mPush.changeBadgeImpl(number, listener);
        } else {
            return false;
        }
    }

    /**
     * 设置语言
     *
     * @param language 语言
     */
    public static void setLanguage(String language) {
        mLan = language;
    }

    /**
     * Instance method reading static state, so every instance sees the last setLanguage value.
     */
    public String getPushLanguage() {
        return mLan;
    }

    /**
     * 设置回调函数
     *
     * @param callback 获取到推送内容回调函数
     */
    public static void setPushCallback(OnNotificationCallback callback) {
        mPush.setPushCallbackImpl(callback);
    }

    /**
     * 设置收到推送点击后是否拉回前台，默认是 true
     *
     * @param autoForeGround 如果为 true，则接受到推送点击后回拉到前台
     */
    public static void bringToForeGround(boolean autoForeGround) {
        mAutoForeGround = autoForeGround;
    }
}
