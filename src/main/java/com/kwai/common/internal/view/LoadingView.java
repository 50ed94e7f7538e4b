package com.kwai.common.internal.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

/**
 * A busy indicator over the whole activity: a dimmed layer with a spinner that keeps touches from
 * the screen below while the SDK waits (an order request, a bind). show and removeSelf may be
 * called from any thread; the layer is built and removed on the main thread.
 */
public class LoadingView {
    private static final int DIM_COLOR = Color.argb(0x66, 0, 0, 0);

    private final Activity mActivity;
    private final boolean mCancelable;
    private FrameLayout mLayer;
    private boolean mRemoved;

    private LoadingView(Activity activity, boolean cancelable) {
        mActivity = activity;
        mCancelable = cancelable;
    }

    /**
     * Shows the layer on activity. cancelable lets a tap on the layer remove it. With a null or
     * finishing activity nothing shows, and removeSelf on the result does nothing.
     */
    public static LoadingView show(Activity activity, boolean cancelable) {
        final LoadingView loadingView = new LoadingView(activity, cancelable);
        if (activity != null && !activity.isFinishing()) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    loadingView.attach();
                }
            });
        }
        return loadingView;
    }

    private synchronized void attach() {
        if (mRemoved || mActivity.isFinishing()) {
            return;
        }
        mLayer = new FrameLayout(mActivity);
        mLayer.setBackgroundColor(DIM_COLOR);
        mLayer.setClickable(true);
        if (mCancelable) {
            mLayer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeSelf();
                }
            });
        }
        ProgressBar spinner = new ProgressBar(mActivity);
        spinner.setIndeterminate(true);
        mLayer.addView(spinner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        ViewManager.getInstance().attachActivity(mActivity, mLayer);
    }

    /**
     * Takes the layer away; later calls do nothing.
     */
    public void removeSelf() {
        synchronized (this) {
            if (mRemoved) {
                return;
            }
            mRemoved = true;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                synchronized (LoadingView.this) {
                    if (mLayer != null) {
                        ViewManager.getInstance().detachedActivity(mActivity, mLayer);
                        mLayer = null;
                    }
                }
            }
        });
    }
}
