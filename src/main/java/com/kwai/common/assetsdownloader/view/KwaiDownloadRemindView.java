/*
 * Shows a modal prompt with a title, a message and cancel and confirm actions over the current
 * activity, and routes taps to listeners supplied by the caller. showRemindView finds an activity
 * and builds the view from a named layout resource or, failing that, in code. It then fills in the
 * texts, wires the cancel, close and confirm handlers, and attaches the view through ViewManager.
 * Each handler runs the caller's listener first and then detachView. When no usable activity
 * exists, the confirm listener is invoked at once with a null view, so callers carry on as if the
 * user had agreed.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.assetsdownloader.sodownload.KwaiSoDownloadTask;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

public class KwaiDownloadRemindView {

    /**
     * Removes the view from its parent only when that parent is a ViewGroup, then passes it to
     * ViewManager.detachedActivity in every case.
     */
    private static void detachView(View rootView) {
        ViewParent parent = rootView.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(rootView);
        }

        ViewManager.getInstance().detachedActivity(null, rootView);
    }

    /**
     * Any string or listener may be null, because each listener is null-checked before it is
     * called. Listeners must accept a null View argument, which they receive on the no-activity
     * path.
     */
    public static void showRemindView(final String title,
                                      final String msg,
                                      final String cancelStr,
                                      final View.OnClickListener cancelListener,
                                      final String confirmStr,
                                      final View.OnClickListener confirmListener) {
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                // Anything thrown while building or attaching, including from a listener called on
                // the no-activity path, is printed and swallowed, and then no prompt is shown.
                try {
                    Activity activity = GlobalData.getMainActivity();
                    if (activity == null) {
                        activity = ActivityLifeCycleManager.getInstance().getLastActivity();
                    }
                    // A finishing activity counts as missing: the prompt is skipped and confirm
                    // fires with a null view.
                    if (activity == null || activity.isFinishing()) {
                        KwaiSoDownloadTask.getInstance().log("showRemindView: activity is null ......");
                        if (confirmListener != null) {
                            confirmListener.onClick(null);
                        }
                        return;
                    }

                    int layoutId = ResourceManager.findLayoutByName(activity, "allin_so_update_remind_view");
                    ViewGroup rootView = null;
                    TextView tvTitle = null;
                    TextView tvMsg = null;
                    ImageView ivClose = null;
                    TextView tvConfirm = null;
                    TextView tvCancel = null;
                    // Every widget starts null and the inflated layout may lack some of these ids,
                    // so each one is null-checked before use below. The close icon exists only
                    // when the layout provides iv_close; the code-built fallback has none.
                    if (layoutId != 0) {
                        rootView = (ViewGroup) LayoutInflater.from(activity).inflate(layoutId, null);
                        tvTitle = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_title"));
                        tvMsg = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_message"));
                        ivClose = rootView.findViewById(ResourceManager.findIdByName(activity, "iv_close"));
                        tvConfirm = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_confirm"));
                        tvCancel = rootView.findViewById(ResourceManager.findIdByName(activity, "tv_cancel"));
                    } else {
                        // Fallback: a full-screen LinearLayout with a semi-transparent black
                        // backdrop (alpha 0x88) centres a 327dp-wide white card with 24dp padding,
                        // holding a 20sp title, the message 16dp below, and a 40dp-high button
                        // row.
                        LinearLayout rootLayout = new LinearLayout(activity);
                        rootLayout.setGravity(Gravity.CENTER);
                        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        rootLayout.setBackgroundColor(Color.parseColor("#88000000"));

                        LinearLayout linearLayout = new LinearLayout(activity);
                        linearLayout.setOrientation(LinearLayout.VERTICAL);
                        linearLayout.setBackgroundColor(Color.WHITE);
                        linearLayout.setLayoutParams(new ViewGroup.LayoutParams(KwaiUtil.dp2px(327), ViewGroup.LayoutParams.WRAP_CONTENT));
                        int padding = KwaiUtil.dp2px(24);
                        linearLayout.setPadding(padding, padding, padding, padding);
                        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
                        rootLayout.addView(linearLayout);

                        tvTitle = new TextView(activity);
                        tvTitle.setGravity(Gravity.CENTER);
                        tvTitle.setTextSize(20);
                        tvTitle.setTextColor(Color.parseColor("#333333"));
                        linearLayout.addView(tvTitle);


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


                        // Cancel and confirm both get zero width and weight 1, so they split the
                        // button row into equal halves, with cancel on the left.
                        tvCancel = new Button(activity);
                        tvCancel.setGravity(Gravity.CENTER);
                        LinearLayout.LayoutParams cancelLayoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        cancelLayoutParams.weight = 1.f;
                        buttonLinearLayout.addView(tvCancel, cancelLayoutParams);

                        tvConfirm = new Button(activity);
                        LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
                        confirmParams.weight = 1.f;
                        tvConfirm.setGravity(Gravity.CENTER);
                        buttonLinearLayout.addView(tvConfirm, confirmParams);

                        rootView = rootLayout;
                    }

                    if (tvTitle != null) {
                        tvTitle.setText(title);
                    }
                    if (tvMsg != null) {
                        tvMsg.setText(msg);
                    }

                    if (tvCancel != null) {
                        tvCancel.setText(cancelStr);
                        // Anonymous listeners can only capture effectively final locals, and
                        // rootView is assigned on two branches, so each handler first copies it
                        // into a final local.
                        final ViewGroup finalRootView = rootView;
                        // The caller's listener runs before the view is removed, so the prompt is
                        // still attached while it runs.
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (cancelListener != null) {
                                    cancelListener.onClick(v);
                                }

                                detachView(finalRootView);
                            }
                        });
                    }

                    if (ivClose != null) {
                        final ViewGroup finalRootView = rootView;
                        // The close icon acts exactly like cancel: cancelListener fires, then the
                        // prompt is removed.
                        ivClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (cancelListener != null) {
                                    cancelListener.onClick(v);
                                }

                                detachView(finalRootView);
                            }
                        });
                    }

                    if (tvConfirm != null) {
                        tvConfirm.setText(confirmStr);
                        final ViewGroup finalRootView = rootView;
                        // Confirm calls confirmListener first and then removes the prompt, the
                        // same order as cancel.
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

                    if (rootView != null) {
                        // swallow clicks so they don't reach the views underneath
                        rootView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            }
                        });

                        ViewManager.getInstance().attachActivity(activity, rootView);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
