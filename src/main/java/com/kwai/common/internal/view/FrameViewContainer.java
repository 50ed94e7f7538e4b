package com.kwai.common.internal.view;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;
import com.kwai.common.view.ViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The layer over one activity that holds the SDK's FrameViews, one container per activity. The
 * layer dims the game and keeps touches from it while a frame is visible, and is gone otherwise.
 * A frame's view is laid in centred at its own size (its layout params when it has them). The
 * container goes away with its last frame, or when its activity is destroyed.
 * Called on the main thread; calls from other threads are posted to it.
 */
public class FrameViewContainer {
    private static final String TAG = "FrameViewContainer";

    private static final int DIM_COLOR = Color.argb(0x80, 0, 0, 0);

    private static final Map<Activity, FrameViewContainer> sContainers = new HashMap<>();
    private static FrameViewContainer sCurrent;

    private final Activity mActivity;
    private FrameLayout mLayer;
    private boolean mReleased;

    /**
     * Every frame, in the order added.
     */
    private final List<FrameView> mFrames = new ArrayList<>();
    /**
     * Frames hidden under later ones, in the order hidden; the first is the home frame.
     */
    private final List<FrameView> mHidden = new ArrayList<>();
    /**
     * Frames whose view is in the layer.
     */
    private final List<FrameView> mLaidOut = new ArrayList<>();

    private FrameViewContainer(Activity activity) {
        mActivity = activity;
    }

    /**
     * The container frames were last added to, while its activity is alive; else null.
     */
    public static synchronized FrameViewContainer getCurrent() {
        FrameViewContainer current = sCurrent;
        if (current == null || current.mReleased || current.mActivity.isFinishing()
                || current.mActivity.isDestroyed()) {
            return null;
        }
        return current;
    }

    /**
     * The container of activity, made when it has none, and from now on the current one.
     */
    public static synchronized FrameViewContainer newInstance(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("FrameViewContainer needs an activity");
        }
        FrameViewContainer container = sContainers.get(activity);
        if (container == null || container.mReleased) {
            container = new FrameViewContainer(activity);
            sContainers.put(activity, container);
        }
        sCurrent = container;
        return container;
    }

    /**
     * The container of activity, if it has one.
     */
    public static synchronized FrameViewContainer get(Activity activity) {
        FrameViewContainer container = sContainers.get(activity);
        return container == null || container.mReleased ? null : container;
    }

    /**
     * An activity came to the front: its container, if any, becomes the current one.
     */
    public static synchronized void onActivityResume(Activity activity) {
        FrameViewContainer container = get(activity);
        if (container != null) {
            sCurrent = container;
        }
    }

    /**
     * activity is destroyed: its frames are finished and its container dropped.
     */
    public static void release(Activity activity) {
        FrameViewContainer container;
        synchronized (FrameViewContainer.class) {
            container = sContainers.remove(activity);
        }
        if (container != null) {
            for (FrameView frame : new ArrayList<>(container.mFrames)) {
                frame.finish();
            }
            container.destroy();
        }
    }

    public Activity getActivity() {
        return mActivity;
    }

    /**
     * Attaches frame to this container's activity and lays its view in when it has one to show.
     */
    public void addFrame(final FrameView frame) {
        if (frame == null) {
            return;
        }
        synchronized (FrameViewContainer.class) {
            sCurrent = this;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    Flog.e(TAG, "container released, " + frame.getClass().getSimpleName() + " not added");
                    return;
                }
                mFrames.add(frame);
                frame.setContainer(FrameViewContainer.this);
                frame.attachActivity(mActivity);
                View view = frame.getView();
                if (frame.neeAddToLayout() && view != null && mFrames.contains(frame)) {
                    FrameLayout layer = layer();
                    if (view.getParent() == null) {
                        FrameLayout.LayoutParams params = view.getLayoutParams() instanceof FrameLayout.LayoutParams
                                ? (FrameLayout.LayoutParams) view.getLayoutParams()
                                : new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                        layer.addView(view, params);
                    }
                    mLaidOut.add(frame);
                    frame.show();
                }
                updateLayer();
            }
        });
    }

    /**
     * The first open frame of type cls, or null.
     */
    public FrameView findFrame(Class<?> cls) {
        for (FrameView frame : mFrames) {
            if (cls.isInstance(frame)) {
                return frame;
            }
        }
        return null;
    }

    void removeFrame(FrameView frame) {
        if (!mFrames.remove(frame)) {
            return;
        }
        frame.setContainer(null);
        mHidden.remove(frame);
        if (mLaidOut.remove(frame)) {
            View view = frame.getView();
            if (view != null && mLayer != null) {
                mLayer.removeView(view);
            }
        }
        if (mFrames.isEmpty()) {
            synchronized (FrameViewContainer.class) {
                if (sContainers.get(mActivity) == this) {
                    sContainers.remove(mActivity);
                }
            }
            destroy();
        } else {
            updateLayer();
        }
    }

    void hideFrame(FrameView frame) {
        if (!mFrames.contains(frame) || mHidden.contains(frame)) {
            return;
        }
        mHidden.add(frame);
        View view = frame.getView();
        if (mLaidOut.contains(frame) && view != null) {
            view.setVisibility(View.GONE);
        }
        updateLayer();
    }

    FrameView getHome() {
        return mHidden.isEmpty() ? null : mHidden.get(0);
    }

    void showLastHidden() {
        if (!mHidden.isEmpty()) {
            reveal(mHidden.get(mHidden.size() - 1));
        }
    }

    /**
     * Finishes every frame added after home.
     */
    void finishAbove(FrameView home) {
        int index = mFrames.indexOf(home);
        if (index < 0) {
            return;
        }
        for (FrameView frame : new ArrayList<>(mFrames.subList(index + 1, mFrames.size()))) {
            frame.finish();
        }
    }

    void finishHidden() {
        for (FrameView frame : new ArrayList<>(mHidden)) {
            frame.finish();
        }
    }

    void reveal(FrameView frame) {
        if (!mHidden.remove(frame)) {
            return;
        }
        if (mLaidOut.contains(frame)) {
            frame.show();
        }
        updateLayer();
    }

    private FrameLayout layer() {
        if (mLayer == null) {
            mLayer = new FrameLayout(mActivity);
            mLayer.setBackgroundColor(DIM_COLOR);
            mLayer.setClickable(true);
            mLayer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            ViewManager.getInstance().attachActivity(mActivity, mLayer);
        }
        return mLayer;
    }

    /**
     * The layer shows while one of its frames is visible.
     */
    private void updateLayer() {
        if (mLayer == null) {
            return;
        }
        boolean visible = false;
        for (FrameView frame : mLaidOut) {
            if (!mHidden.contains(frame)) {
                visible = true;
                break;
            }
        }
        mLayer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void destroy() {
        mReleased = true;
        synchronized (FrameViewContainer.class) {
            if (sCurrent == this) {
                sCurrent = null;
            }
        }
        if (mLayer != null) {
            ViewManager.getInstance().detachedActivity(mActivity, mLayer);
            mLayer = null;
        }
    }
}
