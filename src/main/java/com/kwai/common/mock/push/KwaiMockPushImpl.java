/*
 * Stands in for a real push provider by answering push operations locally with canned success
 * results under one fixed provider name. One instance is created when the class loads and placed
 * in the inherited mPush slot, and getImpl puts it back there on every call. Registering a
 * listener reports success at once and, when a live activity exists, opens a dialog whose four
 * buttons fire the listener's pass-through, arrival, click and token callbacks on demand.
 * registerImpl sends a synthetic click notification to the callback stored by setPushCallbackImpl,
 * so that callback has to be set first for anything to arrive.
 */
package com.kwai.common.mock.push;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.push.AllInPushListener;
import com.kwai.common.push.OnNotificationCallback;
import com.kwai.common.push.Push;
import com.kwai.common.push.PushAction;
import com.kwai.common.task.AllInTaskListener;
import com.kwai.common.utils.KwaiUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KwaiMockPushImpl extends Push {

    /**
     * Static initializers run in textual order, so this instance exists before the static block
     * below stores it.
     */
    private static final KwaiMockPushImpl impl = new KwaiMockPushImpl();

    static {
        mPush = impl;
    }

    private final String TAG = "KwaiMockPushImpl";

    private final String PUSH_NAME = "mockPushName";

    public static KwaiMockPushImpl getImpl() {
        // Each call reassigns mPush, so the shared slot points at this mock even if something else
        // assigned it after class load.
        mPush = impl;
        return impl;
    }

    @Override
    public void initOnAppCreate(Application application) {
        Flog.d(TAG, "call mock initOnAppCreate");
    }

    @Override
    public void registerImpl() {
        // Builds a payload shaped as {action, info:{title, body, payload}} with the action set to
        // a click. If a JSONException is thrown, the partly filled object is still delivered.
        JSONObject mockData = new JSONObject();
        try {
            mockData.put("action", PushAction.CLICK);
            JSONObject mockInfoData = new JSONObject();
            mockInfoData.put("title", "mock title");
            mockInfoData.put("body", "mock body");
            mockInfoData.put("payload", new JSONObject());
            mockData.put("info", mockInfoData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (mNotificationCallback != null) {
            mNotificationCallback.onNotification(mockData);
        }
    }

    @Override
    public void registerPushListenerImpl(final AllInPushListener pushListener) {
        Flog.d(TAG, "call mock registerPush");
        // Outside mock mode the listener is neither stored nor answered.
        if (!MockSDKClient.isMock()) {
            return;
        }
        // The listener is stored so that the subscribe, unsubscribe and dialog callbacks can reach
        // it later. Passing null clears it.
        this.mPushListener = pushListener;
        if (pushListener != null) {
            pushListener.onRegisterResult(PUSH_NAME, true, 0);
        }


        // Without a live activity there is nothing to host the dialog, so an arrival message is
        // sent directly instead.
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            if (pushListener != null) {
                pushListener.onNotificationMessageArrived(PUSH_NAME, "mock message arrived, please subpackage test");
            }
            return;
        }

        final Dialog tipDialog = new Dialog(activity);
        LinearLayout view = new LinearLayout(activity);
        view.setOrientation(LinearLayout.VERTICAL);
        tipDialog.setTitle("push listener");
        // Each button's tag holds its index into items, and the click handler switches on that
        // tag, so the order of items must match cases 0 to 3.
        for (int i = 0; i < items.length; i++) {
            Button mockTV = new Button(activity);
            mockTV.setTag(i);
            mockTV.setGravity(Gravity.CENTER);
            mockTV.setText(items[i]);

            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
            view.addView(mockTV, lp);
            mockTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    // mPushListener is read at click time rather than captured. The catch turns
                    // any exception from the listener call into a printed stack trace.
                    try {
                        switch ((int) v.getTag()) {
                            case 0:
                                // receive pass
                                mPushListener.onReceivePassThroughMessage(PUSH_NAME, "mock receive pass, please subpackage test");
                                break;
                            case 1:
                                // arrived message
                                mPushListener.onNotificationMessageArrived(PUSH_NAME, "mock message arrived, please subpackage test");
                                break;
                            case 2:
                                // clicked message
                                mPushListener.onNotificationMessageClicked(PUSH_NAME, "mock message clicked, please subpackage test");
                                break;
                            case 3:
                                // token available
                                mPushListener.onTokenAvailable(PUSH_NAME, "mock token available, please subpackage test");
                                break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        tipDialog.addContentView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Tapping outside closes this dialog without firing any callback.
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
    }


    @Override
    protected void setPushCallbackImpl(OnNotificationCallback callback) {
        // Stores the callback that registerImpl later delivers the synthetic notification to.
        mNotificationCallback = callback;
    }

    @Override
    public void subscribeTopicImpl(Context mContext, String topic) {
        Flog.d(TAG, "call mock subscribeTopicImpl");
        // The topic is ignored, and success is reported only when a listener has been stored.
        if (mPushListener != null) {
            mPushListener.onSubscribeResult(PUSH_NAME, true, 0);
        }
    }

    @Override
    public void unRegisterPushCallListenerImpl() {
        Flog.d(TAG, "call mock unRegisterPush");
        if (mPushListener != null) {
            mPushListener.onUnRegisterResult(PUSH_NAME, true, 0);
        }
    }

    @Override
    public void unsubscribeTopicImpl(Context context, String topic) {
        Flog.d(TAG, "call mock unsubscribeTopicImpl");
        if (mPushListener != null) {
            mPushListener.onUnSubscribeResult(PUSH_NAME, true, 0);
        }
    }

    /**
     * Badges are reported as unsupported, and a change request returns false without calling the
     * listener.
     */
    @Override
    protected boolean changeBadgeImpl(int badgeNum, AllInTaskListener listener) {
        return false;
    }

    @Override
    protected boolean isSupportBadgeImpl() {

        return false;
    }

    private AllInPushListener mPushListener;

    private OnNotificationCallback mNotificationCallback;

    /**
     * Button labels in case order: pass-through message, notification arrived, notification
     * clicked and connection succeeded.
     */
    private final String items[] = new String[]{"透传消息", "通知到达", "通知点击", "链接成功"};
}
