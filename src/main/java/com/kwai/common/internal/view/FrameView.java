package com.kwai.common.internal.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;

/**
 * One screen of the SDK drawn inside a FrameViewContainer over the game's activity, used like a
 * small activity: the container calls attachActivity when the frame is added (the subclass builds
 * its view there), shows getView() when neeAddToLayout() is true, and finish() takes it away.
 * Frames stack: hideAddCacheViewList hides a frame that stays under the next one, and
 * callBackUpperView, callBackHomeView and clearCancheView go back down that stack.
 * processParams, processIntent, onNewIntent and onActivityResult are hooks for subclasses.
 */
public abstract class FrameView {
    private static final String TAG = "FrameView";

    /**
     * True between attachActivity and finish.
     */
    protected boolean mIsAttach;

    private Activity mActivity;
    private FrameViewContainer mContainer;
    private int mResultCode = Activity.RESULT_CANCELED;
    private LoadingView mLoading;

    /**
     * params are for the subclass; the constructor does not process them.
     */
    public FrameView(Activity activity, Bundle params) {
        mActivity = activity;
    }

    public abstract View getView();

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Called by the container when the frame is added, with the activity the container lies on.
     */
    public void attachActivity(Activity activity) {
        mActivity = activity;
        mIsAttach = true;
    }

    void setContainer(FrameViewContainer container) {
        mContainer = container;
    }

    /**
     * Whether getView() is laid into the container. A frame that works without a screen (a login
     * without UI, a single bind) returns false.
     */
    public boolean neeAddToLayout() {
        return true;
    }

    public void processParams(Bundle params) {
    }

    public void processIntent(Bundle params) {
    }

    /**
     * The router opened this frame's page again while it is open; params are the new request's.
     */
    public void onNewIntent(Bundle params) {
    }

    /**
     * A result sent to this frame by a frame above it or by a sign-in it started.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Called when the frame's view becomes visible: when it is laid in and when it comes back from
     * under another frame.
     */
    public void show() {
        View view = getView();
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public void setResult(int resultCode) {
        mResultCode = resultCode;
    }

    /**
     * Takes this frame out of its container. The container goes away with its last frame.
     */
    public void finish() {
        dismissLoading();
        if (mIsAttach) {
            Flog.d(TAG, getClass().getSimpleName() + " finish, result " + mResultCode);
        }
        mIsAttach = false;
        final FrameViewContainer container = mContainer;
        if (container != null) {
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    container.removeFrame(FrameView.this);
                }
            });
        }
    }

    /**
     * Hides frame (usually this one) and keeps it under the frames added next, so they can come
     * back to it.
     */
    public void hideAddCacheViewList(FrameView frame) {
        FrameViewContainer container = frame.mContainer != null ? frame.mContainer : mContainer;
        if (container != null) {
            container.hideFrame(frame);
        }
    }

    /**
     * Finishes this frame and shows the frame hidden last.
     */
    public void callBackUpperView() {
        FrameViewContainer container = mContainer;
        finish();
        if (container != null) {
            container.showLastHidden();
        }
    }

    /**
     * Finishes this frame and every hidden frame above the first one hidden (the home frame),
     * shows the home frame and returns it. Without a hidden frame this frame is the home frame and
     * stays.
     */
    public FrameView callBackHomeView() {
        FrameViewContainer container = mContainer;
        if (container == null) {
            return this;
        }
        FrameView home = container.getHome();
        if (home == null || home == this) {
            return this;
        }
        finish();
        container.finishAbove(home);
        container.reveal(home);
        return home;
    }

    /**
     * Finishes this frame and every hidden frame under it.
     */
    public void clearCancheView() {
        FrameViewContainer container = mContainer;
        finish();
        if (container != null) {
            container.finishHidden();
        }
    }

    /**
     * Covers this frame's activity with the busy layer until dismissLoading.
     */
    public synchronized void showLoading() {
        if (mLoading == null) {
            mLoading = LoadingView.show(mActivity, false);
        }
    }

    public synchronized void dismissLoading() {
        if (mLoading != null) {
            mLoading.removeSelf();
            mLoading = null;
        }
    }

    public void runOnUiThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        if (mActivity != null) {
            mActivity.runOnUiThread(runnable);
        } else if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }
}
