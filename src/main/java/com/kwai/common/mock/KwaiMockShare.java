/*
 * Simulates sharing by letting a tester pick the outcome. When mock mode is on, the share calls
 * show a toast and then a dialog with one button per entry in items. A tap dismisses the dialog
 * and sends the chosen code and message to the single stored callback. Without a usable activity
 * the callback gets success at once. showProfile only toasts.
 */
package com.kwai.common.mock;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.plugins.IKwaiShareCallback;
import com.kwai.common.plugins.interfaces.IKwaiShare;
import com.kwai.common.utils.KwaiUtil;

import java.io.File;

/**
 * mock分享
 */
public class KwaiMockShare implements IKwaiShare {

    private static final String TAG = "KwaiMockShare";
    /**
     * Only one callback is held; each addKwaiShareListener call replaces the previous one, and
     * null is allowed.
     */
    private IKwaiShareCallback mCallback;
    /**
     * Button labels in index order; each index is matched by the same-numbered case in the click
     * switch, so adding or reordering labels needs the switch changed to match.
     */
    private final String[] items = {"分享成功", "分享取消", "分享失败-快手APP未登录", "分享失败-参数出错", "分享失败-快手APP不支持", "分享失败-没有快手APP"};


    private void showShare() {
        Flog.d(TAG, "call mock show share");
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // A missing or finishing activity cannot host the dialog, so success (code 0) is reported
        // straight away.
        if (activity == null || activity.isFinishing()) {
            if (mCallback != null) {
                mCallback.onShareResponse(0, "mock share success, please subpackage test");
            }
            return;
        }


        final Dialog tipDialog = new Dialog(activity);
        LinearLayout llTips = new LinearLayout(activity);
        llTips.setOrientation(LinearLayout.VERTICAL);

        tipDialog.setTitle("share listener");

        for (int i = 0; i < items.length; i++) {
            Button TVItem = new Button(activity);

            // The loop index is stored as an Integer tag and unboxed in the click handler to pick
            // the outcome.
            TVItem.setTag(i);
            TVItem.setGravity(Gravity.CENTER);
            TVItem.setText(items[i]);
            // Each button is 300 dp wide with 5 dp above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
            llTips.addView(TVItem, params);
            TVItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissal comes first, so the dialog closes whatever the callback then does.
                    tipDialog.dismiss();
                    try {
                        int index = (int) v.getTag();
                        // Starts as success. Index 0 keeps it, index 1 gives -1 for cancel, and
                        // indexes 2 to 5 give -1011, -1010, -1006 and -1005 with matching
                        // messages.
                        int code = 0;
                        String msg = "mock share success, please subpackage test";
                        switch (index) {
                            case 0:
                                break;
                            case 1:

                                code = -1;
                                msg = "mock share cancel, please subpackage test";
                                break;
                            case 2:
                                code = -1011;
                                msg = "mock share fail kuaishou app no login, please subpackage test";
                                break;
                            case 3:
                                code = -1010;
                                msg = "mock share fail params error, please subpackage test";
                                break;
                            case 4:
                                code = -1006;
                                msg = "mock share fail kuaishou app no support, please subpackage test";
                                break;
                            case 5:
                                code = -1005;
                                msg = "mock share fail kuaishou app no install, please subpackage test";
                                break;
                        }
                        if (mCallback != null) {
                            mCallback.onShareResponse(code, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        tipDialog.addContentView(llTips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Tapping outside closes the dialog without calling the callback.
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.show();
    }


    @Override
    public void addKwaiShareListener(IKwaiShareCallback callback) {
        Flog.d(TAG, "call mock share addKwaiShareListener");
        mCallback = callback;
    }


    @Override
    public void removeListener() {
        Flog.d(TAG, "call mock share removeListener");
        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity != null && activity.isFinishing()) {
        }
    }

    @Override
    public void shareMessage(Activity activity, String title, String desc, String scheme, String url, String cover, byte[] imageData) {
        Flog.d(TAG, "call mock share shareMessage");
        // Outside mock mode no dialog appears and the callback is never called.
        if (MockSDKClient.isMock()) {
            ToastManager.showToast(activity, "mock shareMessage finish， please subpackage test");
            showShare();
        }
    }

    @Override
    public void shareVideoToApp(Activity activity, File videoFile, String verifyToken, String targetOpenId) {
        Flog.d(TAG, "call mock share shareVideoToApp");
        if (MockSDKClient.isMock()) {
            ToastManager.showToast(activity, "mock shareVideoToApp finish， please subpackage test");
            showShare();
        }
    }

    @Override
    public void showProfile(Activity activity, String targetOpenId) {
        Flog.d(TAG, "call mock share showProfile");
        if (MockSDKClient.isMock()) {
            // Only a toast naming the target; no dialog or callback follows.
            ToastManager.showToast(activity, "mock showProfile finish， please subpackage test，targetOpenId：" + targetOpenId);
        }
    }
}
