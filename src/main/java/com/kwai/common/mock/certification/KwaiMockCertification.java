package com.kwai.common.mock.certification;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.CommonConstant;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;

/**
 * mock实名认证: a dialog built in code where the tester picks the certification result for the
 * logged-in game account. Exactly one handler call ends each showCertification.
 */
public class KwaiMockCertification {

    private static final String TAG = "KwaiMockCertification";

    /**
     * Label order fixes the index stored as each button's tag: 0 certified, 1 failed.
     */
    private final String[] items = {"认证成功", "认证失败"};

    private static class KwaiMockCertificationHolder {
        private static KwaiMockCertification INSTANCE = new KwaiMockCertification();
    }

    public static KwaiMockCertification getInstance() {
        return KwaiMockCertificationHolder.INSTANCE;
    }

    private KwaiMockCertification() {
    }

    /**
     * Without a game id and token the handler gets CERTIFICATION_FAILD_NOT_LOGIN at once, and
     * without an activity to host the dialog CERTIFICATION_FAILD_NETWORK_ERROR. The back key
     * reports CERTIFICATION_FAILD_USER_CANCEL.
     */
    public void showCertification(final String gameId, final String gameToken, final CertifyResultHandler handler) {
        Flog.d(TAG, "call mock showCertification gameId:" + gameId);
        if (TextUtils.isEmpty(gameId) || TextUtils.isEmpty(gameToken)) {
            if (handler != null) {
                handler.onFailure(CommonConstant.CERTIFICATION_FAILD_NOT_LOGIN, "not login");
            }
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                showCertifyDialog(gameId, handler);
            }
        });
    }

    private void showCertifyDialog(String gameId, final CertifyResultHandler handler) {
        final Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            if (handler != null) {
                handler.onFailure(CommonConstant.CERTIFICATION_FAILD_NETWORK_ERROR, "activity is null");
            }
            return;
        }

        final Dialog certifyDialog = new Dialog(activity);
        LinearLayout container = new LinearLayout(activity);
        container.setOrientation(LinearLayout.VERTICAL);
        certifyDialog.setTitle("实名认证");

        TextView tipTV = new TextView(activity);
        tipTV.setGravity(Gravity.CENTER);
        tipTV.setText("mock实名认证，游戏账号：" + gameId);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
        tipParams.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
        container.addView(tipTV, tipParams);

        for (int i = 0; i < items.length; i++) {
            Button itemBtn = new Button(activity);
            itemBtn.setTag(i);
            itemBtn.setGravity(Gravity.CENTER);
            itemBtn.setText(items[i]);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(KwaiUtil.dp2px(300), ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, KwaiUtil.dp2px(5), 0, KwaiUtil.dp2px(5));
            container.addView(itemBtn, params);
            itemBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissed first, so the dialog closes even if the handler throws.
                    certifyDialog.dismiss();
                    if (handler == null) {
                        return;
                    }
                    if ((int) v.getTag() == 0) {
                        handler.onSuccess();
                    } else {
                        handler.onFailure(CommonConstant.CERTIFICATION_FAILD_NETWORK_ERROR,
                                "mock certification fail, please subpackage test");
                    }
                }
            });
        }

        certifyDialog.addContentView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        // Outside taps cannot close the dialog, so every exit reports a result.
        certifyDialog.setCanceledOnTouchOutside(false);
        certifyDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting only on ACTION_UP reports the cancel once per press.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    certifyDialog.dismiss();
                    if (handler != null) {
                        handler.onFailure(CommonConstant.CERTIFICATION_FAILD_USER_CANCEL, "user cancel");
                    }
                    return true;
                }
                return false;
            }
        });
        certifyDialog.show();
    }

    /**
     * Result of one certification: onSuccess once certified, onFailure with one of the
     * CommonConstant.CERTIFICATION_FAILD_* codes otherwise.
     */
    public interface CertifyResultHandler {
        void onFailure(int errCode, String errMsg);

        void onSuccess();
    }
}
