/*
 * Shows a modal message with a single confirm button over the current activity, and removes it
 * when the button is tapped. showDialog resolves an activity, then inflates a named layout or
 * builds an equivalent view in code. It sets the message and button text and attaches the result
 * through ViewManager. The confirm handler calls the caller's listener and then detachView.
 * Without a usable activity, the listener is called immediately with a null view and nothing is
 * shown.
 */
package com.kwai.common.assetsdownloader.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.sodownload.KwaiSoDownloadTask;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

public class KwaiDownloadSingleBtnDialog {
    /**
     * Removes the view from its parent only when the parent is a ViewGroup, and passes it to
     * ViewManager.detachedActivity either way.
     */
    private static void detachView(View rootView) {
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        ViewManager.getInstance().detachedActivity(null, rootView);
    }

    /**
     * msg, confirmStr and confirmListener may each be null; with a null listener, tapping confirm
     * only closes the dialog.
     */
    public static void showDialog(final String msg,
                                  final String confirmStr,
                                  final View.OnClickListener confirmListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Exceptions from any step, including a listener called on the no-activity path,
                // are printed and swallowed.
                try {
                    Activity activity = GlobalData.getMainActivity();
                    if (activity == null) {
                        activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                    }
                    // A missing or finishing activity skips the dialog and fires confirm with a
                    // null View, so the listener must not rely on its argument.
                    if (activity == null || activity.isFinishing()) {
                        KwaiSoDownloadTask.getInstance().log("KwaiDownloadSpaceNotEnoughDialog showDialog: activity is null ......");
                        if (confirmListener != null) {
                            confirmListener.onClick(null);
                        }
                        return;
                    }

                    int layoutId = ResourceManager.findLayoutByName(activity, "allin_download_space_not_enough_view");
                    ViewGroup rootView = null;
                    TextView tvMsg = null;
                    TextView tvConfirm = null;
                    // The inflated layout supplies tv_message and tv_confirm by name, and either
                    // may be absent, which is why both are null-checked when texts and the handler
                    // are set.
                    if (layoutId != 0) {
                        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(layoutId, null);
                        tvMsg = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_message"));
                        tvConfirm = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_confirm"));
                    } else {
                        // Fallback: the two-button prompt's layout without a title or cancel,
                        // meaning a dimmed full-screen LinearLayout that centres a 327dp white
                        // card with 24dp padding, the message, and a 40dp button row.
                        LinearLayout rootLayout = new LinearLayout(activity);
                        rootView = rootLayout;
                        rootLayout.setGravity(Gravity.CENTER);
                        rootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        rootView.setBackgroundColor(Color.parseColor("#88000000"));

                        LinearLayout linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setBackgroundColor(Color.WHITE);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(KwaiUtil.dp2px(327), ViewGroup.LayoutParams.WRAP_CONTENT));
                        int padding = KwaiUtil.dp2px(24);
                        linearLayout.setPadding(padding, padding, padding, padding);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        rootView.addView(linearLayout);


                        tvMsg = new TextView(activity);
                        tvMsg.setGravity(Gravity.CENTER);
                        tvMsg.setTextColor(Color.parseColor("#666666"));
                        LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        msgParams.topMargin = KwaiUtil.dp2px(16);
                        linearLayout.addView(tvMsg, msgParams);

                        LinearLayout buttonLinearLayout = new LinearLayout(activity);
                        buttonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        LinearLayout.LayoutParams buttonLinearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, KwaiUtil.dp2px(40));
                        buttonLinearParams.topMargin = KwaiUtil.dp2px(16);
                        linearLayout.addView(buttonLinearLayout, buttonLinearParams);


                        // As the only child with zero width and weight 1, the confirm button
                        // stretches across the whole row.
                        tvConfirm = new Button(activity);
                        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        confirmParams.weight = 1.f;
                        tvConfirm.setGravity(Gravity.CENTER);
                        buttonLinearLayout.addView(tvConfirm, confirmParams);
                    }

                    if (tvMsg != null) {
                        tvMsg.setText(msg);
                    }

                    if (tvConfirm != null) {
                        tvConfirm.setText(confirmStr);
                        // Copied to a final local because the anonymous listener can only capture
                        // effectively final variables, and rootView is assigned on both branches
                        // above.
                        final ViewGroup finalRootView = rootView;
                        tvConfirm.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (confirmListener != null) {
                                    confirmListener.onClick(v);
                                }

                                detachView(finalRootView);
                            }
                        });
                    }

                    // swallow clicks so they don't reach the views underneath
                    rootView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });

                    // Attaching is the last step, so an exception in any earlier step leaves
                    // nothing on screen and is only printed.
                    ViewManager.getInstance().attachActivity(activity, rootView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
