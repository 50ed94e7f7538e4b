package com.kwai.common.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.utils.ThreadUtil;

/**
 * Lays the SDK's overlay views over an activity's content (the android.R.id.content frame) and
 * takes them off again. Work is done on the main thread. A view without layout params fills the
 * content.
 */
public class ViewManager {
    private static final String TAG = "ViewManager";

    private static final ViewManager sInstance = new ViewManager();

    private ViewManager() {
    }

    public static ViewManager getInstance() {
        return sInstance;
    }

    public void attachActivity(final Activity activity, final View view) {
        if (activity == null || view == null) {
            Flog.e(TAG, "attach needs an activity and a view");
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    Flog.e(TAG, "activity finishing, view not attached: " + activity);
                    return;
                }
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                if (content == null) {
                    content = (ViewGroup) activity.getWindow().getDecorView();
                }
                removeFromParent(view);
                ViewGroup.LayoutParams params = view.getLayoutParams();
                if (params == null) {
                    params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                content.addView(view, params);
                view.bringToFront();
            }
        });
    }

    /**
     * Takes the view off whatever it lies on, so activity may be null. A view already off its
     * parent is left as it is.
     */
    public void detachedActivity(final Activity activity, final View view) {
        if (view == null) {
            return;
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                removeFromParent(view);
            }
        });
    }

    private static void removeFromParent(View view) {
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
