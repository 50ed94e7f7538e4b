package com.kwai.common.mock.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ToastManager;
import com.kwai.common.mock.MockSDKClient;
import com.kwai.common.share.AllInShareListener;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.opensdk.kwaigame.client.Share;
import com.kwai.opensdk.kwaigame.client.model.ShareModel;

/**
 * mock第三方分享: in mock mode every share platform is offered, and a share shows a dialog where
 * the tester picks its result. Outside mock mode no platform is available and a share answers
 * 1004 at once.
 */
public class KwaiMockShareImpl extends Share {

    private static final String TAG = "KwaiMockShareImpl";

    /**
     * Share platform ids run from 1 to 6.
     */
    private static final int MIN_PLATFORM = 1;
    private static final int MAX_PLATFORM = 6;

    /**
     * Label order fixes the index stored as each button's tag and must match the codes below.
     */
    private final String[] items = {"分享成功", "分享取消", "分享失败-参数出错", "分享失败-平台不支持", "分享失败-没有安装APP"};
    private final int[] codes = {0, -1, -1010, -1006, -1005};
    private final String[] messages = {"mock share success, please subpackage test",
            "mock share cancel, please subpackage test",
            "mock share fail params error, please subpackage test",
            "mock share fail platform no support, please subpackage test",
            "mock share fail app no install, please subpackage test"};

    @Override
    public void init() {
        Flog.d(TAG, "call mock share init");
    }

    @Override
    protected boolean checkSharePlatformEnableImpl(int sharePlatform) {
        return MockSDKClient.isMock() && sharePlatform >= MIN_PLATFORM && sharePlatform <= MAX_PLATFORM;
    }

    @Override
    protected void shareImpl(final ShareModel shareModel, final AllInShareListener listener, final int sharePlatform) {
        Flog.d(TAG, "call mock share platform:" + sharePlatform + " model:" + shareModel);
        if (!checkSharePlatformEnableImpl(sharePlatform)) {
            if (listener != null) {
                listener.onResult(1004, "share platform " + sharePlatform + " not support");
            }
            return;
        }
        if (shareModel == null) {
            if (listener != null) {
                listener.onResult(codes[2], messages[2]);
            }
            return;
        }
        // The picker is a dialog, so it is built on the UI thread.
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                showShare(shareModel, listener, sharePlatform);
            }
        });
    }

    private void showShare(ShareModel shareModel, final AllInShareListener listener, int sharePlatform) {
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        // With no usable activity, success is reported at once instead of showing the picker.
        if (activity == null || activity.isFinishing()) {
            if (listener != null) {
                listener.onResult(codes[0], messages[0]);
            }
            return;
        }
        ToastManager.showToast(activity, "mock share platform:" + sharePlatform + "， please subpackage test");

        final Dialog tipDialog = new Dialog(activity);
        LinearLayout llTips = new LinearLayout(activity);
        llTips.setOrientation(LinearLayout.VERTICAL);
        tipDialog.setTitle("share listener");

        for (int i = 0; i < items.length; i++) {
            Button itemBtn = new Button(activity);
            itemBtn.setTag(i);
            itemBtn.setGravity(Gravity.CENTER);
            itemBtn.setText(items[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
            llTips.addView(itemBtn, params);
            itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tipDialog.dismiss();
                    int index = (int) v.getTag();
                    if (listener != null) {
                        listener.onResult(codes[index], messages[index]);
                    }
                }
            });
        }
        tipDialog.addContentView(llTips, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Closing the dialog any other way counts as a cancel, so the listener always hears back.
        tipDialog.setCanceledOnTouchOutside(true);
        tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.onResult(codes[1], messages[1]);
                }
            }
        });
        tipDialog.show();
    }
}
