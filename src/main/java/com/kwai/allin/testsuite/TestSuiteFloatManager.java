package com.kwai.allin.testsuite;

import android.app.Activity;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.allin.testsuite.view.TestSuiteFloatView;
import com.kwai.common.internal.log.Flog;

/**
 * The floating button of mock builds: a round TestSuiteFloatView laid over the activity's content
 * (no system window, so no overlay permission), at the left edge. It can be dragged; a tap that
 * does not move it clicks it, which calls the click listener. One per activity. Main thread only.
 */
public class TestSuiteFloatManager {

    private static final String TAG = "TestSuiteFloatManager";

    private static TestSuiteFloatManager sInstance;

    private final Activity mActivity;
    private TestSuiteFloatView mFloatView;
    private FloatViewClickListener mFloatViewClickListener;

    public interface FloatViewClickListener {
        void onClick(View view);
    }

    /**
     * The manager of this activity, made anew when the activity changed.
     */
    public static TestSuiteFloatManager getInstance(Activity activity) {
        if (sInstance == null || sInstance.mActivity != activity) {
            sInstance = new TestSuiteFloatManager(activity);
        }
        return sInstance;
    }

    private TestSuiteFloatManager(Activity activity) {
        mActivity = activity;
    }

    public void setFloatViewClickListener(FloatViewClickListener listener) {
        mFloatViewClickListener = listener;
    }

    /**
     * Adds the button to the activity's content; nothing when it is shown already or there is no
     * activity.
     */
    public void show() {
        if (mActivity == null || mActivity.isFinishing()) {
            Flog.e(TAG, "show: no activity");
            return;
        }
        if (mFloatView != null && mFloatView.getParent() != null) {
            mFloatView.setVisibility(View.VISIBLE);
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content == null) {
            Flog.e(TAG, "show: activity has no content view");
            return;
        }
        mFloatView = new TestSuiteFloatView(mActivity);
        mFloatView.setText(TestSuiteConstant.FLOAT_TEXT);
        int size = TestSuiteUtil.dp2px(mActivity, TestSuiteConstant.FLOAT_SIZE_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        mFloatView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mFloatViewClickListener != null) {
                    mFloatViewClickListener.onClick(view);
                }
            }
        });
        mFloatView.setOnTouchListener(new DragTouchListener());
        content.addView(mFloatView, params);
        Flog.d(TAG, "float shown");
    }

    /**
     * Moves the button with the finger (kept inside its parent); a touch that moved less than the
     * touch slop is a click.
     */
    private class DragTouchListener implements View.OnTouchListener {
        private float mDownRawX;
        private float mDownRawY;
        private float mStartX;
        private float mStartY;
        private boolean mMoved;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownRawX = event.getRawX();
                    mDownRawY = event.getRawY();
                    mStartX = view.getTranslationX();
                    mStartY = view.getTranslationY();
                    mMoved = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - mDownRawX;
                    float dy = event.getRawY() - mDownRawY;
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (!mMoved && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                        return true;
                    }
                    mMoved = true;
                    View parent = (View) view.getParent();
                    float minX = -view.getLeft();
                    float maxX = parent.getWidth() - view.getRight();
                    float minY = -view.getTop();
                    float maxY = parent.getHeight() - view.getBottom();
                    view.setTranslationX(Math.max(minX, Math.min(maxX, mStartX + dx)));
                    view.setTranslationY(Math.max(minY, Math.min(maxY, mStartY + dy)));
                    return true;
                case MotionEvent.ACTION_UP:
                    if (!mMoved) {
                        view.performClick();
                    }
                    return true;
                default:
                    return true;
            }
        }
    }
}
