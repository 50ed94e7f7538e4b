package com.kwai.common.permission;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.dialog.RemindDialog;
import com.kwai.common.utils.ThreadUtil;

/**
 * The privacy prompt: asks the player to agree to the user agreement and the privacy policy, each
 * of which opens as a web page from its link. It cannot be cancelled, so the player must press
 * Agree or Disagree. Its pages come from the SDK config, so showDialogAfterProtocolCallback waits
 * for the config request before showing.
 */
public class PermissionProtocolDialog extends RemindDialog {
    private static final String TAG = "PermissionProtocolDialog";

    /**
     * How long the prompt waits for the config before it shows with the pages it already has.
     */
    private static final long PROTOCOL_WAIT_MS = 5000;

    private boolean mShowRequested = false;

    public PermissionProtocolDialog(Context context) {
        super(context);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Runs from RemindDialog's constructor, before this class's fields are set, so it uses
     * locals and the inherited view fields only.
     */
    @Override
    protected void initView(final Context context) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View root = LayoutInflater.from(context).inflate(ResourceManager.findLayoutByName(context, "allin_privacy_dialog"), null);
        setContentView(root);

        TextView title = (TextView) root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_title"));
        TextView desc = (TextView) root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_desc"));
        TextView negative = (TextView) root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_negative"));
        TextView positive = (TextView) root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_positive"));
        mTitleTV = title;
        mScrollView = (ScrollView) root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_scroll"));
        mDescTV = desc;
        mNegativeTV = negative;
        mPositiveTV = positive;

        title.setText(ResourceManager.getString(context, "allin_privacy_title"));
        desc.setText(String.format(ResourceManager.getString(context, "allin_privacy_desc"), GlobalData.getAppName()));
        negative.setText(ResourceManager.getString(context, "allin_privacy_disagree"));
        positive.setText(ResourceManager.getString(context, "allin_privacy_agree"));

        root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_user_agreement"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRemindManager.getInstance().showUserAgreement(context);
                    }
                });
        root.findViewById(ResourceManager.findIdByName(context, "allin_privacy_policy"))
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PermissionRemindManager.getInstance().showPrivacyPolicy(context);
                    }
                });
    }

    /**
     * Shows the prompt once the SDK config (with the protocol pages) has been asked for: at once
     * when this process already has it, otherwise when the request ends or after
     * PROTOCOL_WAIT_MS, whichever comes first.
     */
    public void showDialogAfterProtocolCallback() {
        if (ConfigTask.isConfigSynced()) {
            showOnce();
            return;
        }
        final Handler handler = new Handler(Looper.getMainLooper());
        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                Flog.d(TAG, "no config yet, prompt shown with the pages it has");
                showOnce();
            }
        };
        handler.postDelayed(timeout, PROTOCOL_WAIT_MS);
        ConfigTask.requestConfig(new Runnable() {
            @Override
            public void run() {
                handler.removeCallbacks(timeout);
                showOnce();
            }
        });
    }

    private void showOnce() {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mShowRequested) {
                    return;
                }
                mShowRequested = true;
                Activity activity = getOwnerActivity();
                if (activity != null && activity.isFinishing()) {
                    Flog.d(TAG, "activity finishing, prompt not shown");
                    return;
                }
                show();
            }
        });
    }
}
