/*
 * Builds every dialog in code. The constructor makes a fixed-width white rounded card as the
 * content view. Each factory then fills it in a fixed order: an optional close mark, then the
 * title and message through setTexts, then buttons through newButton or addButton, so the views
 * stack top to bottom in call order. The show helpers check the activity and pass construction to
 * ThreadUtil.executeUI, so they can be called from any thread. createCloseTipDialog instead builds
 * on the caller's thread against the most recent activity and returns the dialog unshown.
 */
package com.kwai.common.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.KwaiUtil;
import com.kwai.common.utils.ThreadUtil;

/**
 * The SDK's small message dialogs: a title, a message and one or two text buttons on a white
 * card. A button closes the dialog and then runs its listener (which may be null). The dialogs
 * cannot be cancelled with Back or an outside tap, so a listener always learns the answer.
 */
public class TipDialog extends Dialog {
    private static final String TAG = "TipDialog";

    private static final int COLOR_TEXT = Color.parseColor("#222222");
    private static final int COLOR_MESSAGE = Color.parseColor("#666666");
    /**
     * COLOR_BUTTON marks the primary button; COLOR_BUTTON_SECONDARY colours both the secondary
     * button and the close mark.
     */
    private static final int COLOR_BUTTON = Color.parseColor("#FF5000");
    private static final int COLOR_BUTTON_SECONDARY = Color.parseColor("#999999");

    /**
     * Click on the confirm button of createCloseTipDialog; the dialog stays open until the
     * listener dismisses it.
     */
    public interface OnConfirmBtnClickListener {
        void onClick(Dialog dialog);
    }

    /**
     * Root of the content view; every helper adds its views here, so the order of the calls is the
     * order on screen.
     */
    private final LinearLayout mCard;
    /**
     * Null until newButton first runs, so a dialog without buttons gets no empty 44dp row.
     */
    private LinearLayout mButtons;

    private TipDialog(Context context) {
        super(context);
        // Android needs window features requested before setContentView, so this must stay ahead
        // of it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mCard = new LinearLayout(context);
        mCard.setOrientation(LinearLayout.VERTICAL);
        int padding = KwaiUtil.dp2px(20);
        mCard.setPadding(padding, padding, padding, KwaiUtil.dp2px(8));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(KwaiUtil.dp2px(12));
        mCard.setBackground(background);
        // The card is 280dp wide and as tall as its content.
        setContentView(mCard, new ViewGroup.LayoutParams(KwaiUtil.dp2px(280), ViewGroup.LayoutParams.WRAP_CONTENT));
        if (getWindow() != null) {
            // Makes the window's own background transparent so only the rounded card shows, not
            // the default dialog frame around its corners.
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
    }

    /**
     * One button. listener may be null.
     */
    public static void showSimpleTip(final Activity activity, final String title, final String msg,
                                     final String btn, final View.OnClickListener listener) {
        showOnUi(activity, new Runnable() {
            @Override
            public void run() {
                // Built inside the runnable, so all view work happens on the main thread, with the
                // activity as the dialog's context.
                TipDialog dialog = new TipDialog(activity);
                dialog.setTexts(title, msg, Gravity.CENTER);
                dialog.addButton(btn, true, listener);
                dialog.show();
            }
        });
    }

    /**
     * Two buttons side by side: left (usually cancel) and right (usually confirm).
     */
    public static void showTip(final Activity activity, final String title, final String msg,
                               final String leftBtn, final String rightBtn,
                               final View.OnClickListener leftListener, final View.OnClickListener rightListener) {
        showOnUi(activity, new Runnable() {
            @Override
            public void run() {
                TipDialog dialog = new TipDialog(activity);
                dialog.setTexts(title, msg, Gravity.CENTER);
                // A horizontal row places children left to right in add order, so the left button
                // must be added first.
                dialog.addButton(leftBtn, false, leftListener);
                dialog.addButton(rightBtn, true, rightListener);
                dialog.show();
            }
        });
    }

    /**
     * Like showTip for a longer message, which is aligned to the start: cancel on the left, ok on
     * the right.
     */
    public static void showMessageLeftTip(final Activity activity, final String title, final String msg,
                                          final String ok, final String cancel,
                                          final View.OnClickListener okListener, final View.OnClickListener cancelListener) {
        showOnUi(activity, new Runnable() {
            @Override
            public void run() {
                TipDialog dialog = new TipDialog(activity);
                // Only the message is start-aligned; setTexts still centres the title.
                dialog.setTexts(title, msg, Gravity.START);
                // The parameters come as ok, then cancel, but cancel is added first so that it
                // lands on the left.
                dialog.addButton(cancel, false, cancelListener);
                dialog.addButton(ok, true, okListener);
                dialog.show();
            }
        });
    }

    /**
     * A dialog, not shown yet, on the top activity: a close mark in the corner that dismisses it
     * and one confirm button that hands the dialog to listener. Must be called on the main thread.
     */
    public static Dialog createCloseTipDialog(String title, String msg, String btn,
                                              final OnConfirmBtnClickListener listener) {
        // Context falls back from the last tracked activity to the main activity and then to the
        // application context.
        Context context = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (context == null) {
            context = GlobalData.getMainActivity();
        }
        if (context == null) {
            context = GlobalData.getContext();
        }
        final TipDialog dialog = new TipDialog(context);
        dialog.addCloseMark();
        dialog.setTexts(title, msg, Gravity.CENTER);
        // Uses newButton rather than addButton, so a click does not dismiss on its own; the
        // listener decides whether to close.
        TextView confirm = dialog.newButton(btn, true);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(dialog);
                } else {
                    // With no listener, confirm simply closes the dialog.
                    dialog.dismiss();
                }
            }
        });
        return dialog;
    }

    private static void showOnUi(final Activity activity, final Runnable show) {
        // When the activity is null or finishing, the dialog is dropped with only a log entry, and
        // none of its listeners is ever called.
        if (activity == null || activity.isFinishing()) {
            Flog.e(TAG, "no activity for the tip dialog");
            return;
        }
        // On the main thread the dialog is shown before this returns; from other threads it is
        // posted.
        ThreadUtil.executeUI(show);
    }

    /**
     * Must be called before setTexts so the bar becomes the card's first child and sits above the
     * title.
     */
    private void addCloseMark() {
        FrameLayout bar = new FrameLayout(getContext());
        TextView close = new TextView(getContext());
        close.setText("×");
        close.setTextColor(COLOR_BUTTON_SECONDARY);
        close.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        close.setGravity(Gravity.CENTER);
        close.setClickable(true);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // A 32dp square pinned to the end edge of a full-width frame, which puts it in the top
        // corner.
        bar.addView(close, new FrameLayout.LayoutParams(KwaiUtil.dp2px(32), KwaiUtil.dp2px(32), Gravity.END));
        mCard.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private void setTexts(String title, String msg, int msgGravity) {
        // A null or empty title or message adds no view, so a dialog may have only buttons.
        if (!TextUtils.isEmpty(title)) {
            TextView titleView = new TextView(getContext());
            titleView.setText(title);
            titleView.setTextColor(COLOR_TEXT);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = KwaiUtil.dp2px(12);
            mCard.addView(titleView, params);
        }
        if (!TextUtils.isEmpty(msg)) {
            TextView msgView = new TextView(getContext());
            msgView.setText(msg);
            msgView.setTextColor(COLOR_MESSAGE);
            msgView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            msgView.setGravity(msgGravity);
            // Adds 3dp of extra space between message lines with a multiplier of 1.
            msgView.setLineSpacing(KwaiUtil.dp2px(3), 1f);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.bottomMargin = KwaiUtil.dp2px(12);
            mCard.addView(msgView, params);
        }
    }

    private TextView newButton(String text, boolean primary) {
        // The row is created on the first button and reused for the second, which keeps both
        // buttons on one 44dp line.
        if (mButtons == null) {
            mButtons = new LinearLayout(getContext());
            mButtons.setOrientation(LinearLayout.HORIZONTAL);
            mCard.addView(mButtons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    KwaiUtil.dp2px(44)));
        }
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(primary ? COLOR_BUTTON : COLOR_BUTTON_SECONDARY);
        button.setClickable(true);
        // Width 0 with weight 1 shares the row equally: inside the 280dp card minus 40dp of side
        // padding, two buttons get 120dp each and one button gets all 240dp.
        mButtons.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        return button;
    }

    private void addButton(String text, boolean primary, final View.OnClickListener listener) {
        TextView button = newButton(text, primary);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismiss runs before the listener, so the dialog is already closing even if the
                // listener throws or opens another dialog.
                dismiss();
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
    }
}
