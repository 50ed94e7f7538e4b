/*
 * Tracks the app's activities through the platform lifecycle callbacks, so other code can ask
 * which activity is showing, which is newest or which lies beneath it, and can finish them all.
 * One eagerly built instance keeps two lists: activities created or started and not yet stopped,
 * and activities created and not yet destroyed. Each callback updates the lists, then forwards the
 * event to the listeners from KwaiGameSDK and, for pause, resume and destroy, to KwaiRouter. When
 * the first list empties on a stop, a background event is posted, and the next start posts a
 * foreground event.
 */
package com.kwai.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.kwai.common.cloudgame.CloudRunMode;
import com.kwai.common.internal.event.KwaiEventCenter;
import com.kwai.common.internal.event.event.App2HomeEvent;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.router.KwaiRouter;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ActivityLifeCycleManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Entries join on create or start and leave on stop or destroy, so a stopped activity still in
     * the back stack is absent; a restarted activity is appended again, so the newest start is
     * last.
     */
    private List<Activity> activityList = new CopyOnWriteArrayList<>();
    /**
     * Entries join on create and leave only on destroy, so stopped activities stay here;
     * getLastActivity uses this as its last fallback.
     */
    private List<Activity> unDestroyedActivityList = new CopyOnWriteArrayList<>();
    private static ActivityLifeCycleManager sInstance = new ActivityLifeCycleManager();
    private Activity mCurrentShowActivity;
    /**
     * Set when the first list empties on a stop and cleared by the next start; without it, an
     * activity created while in the background would fill the list first and the isEmpty check
     * alone would skip the foreground event.
     */
    private boolean mBackgroundPosted;

    private ActivityLifeCycleManager() {

    }

    public static ActivityLifeCycleManager getInstance() {
        return sInstance;
    }

    /**
     * Walks activityList newest to oldest, so stopped activities that are alive only in
     * unDestroyedActivityList are not finished by this call.
     */
    public void exitApp() {
        if (activityList != null && activityList.size() > 0) {
            for (int i = activityList.size()-1; i >= 0; i--) {
                Activity activity = activityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public Activity getCurrentShowActivity() {
        return (mCurrentShowActivity == null) ? getLastActivity() : mCurrentShowActivity;
    }

    /**
     * Tries three sources in turn: the newest non-finishing entry of activityList, then the SDK
     * main activity, then the newest non-finishing entry of unDestroyedActivityList, else null; an
     * exception in the first scan is printed and the search moves on.
     */
    public Activity getLastActivity() {
        try {
            if (activityList != null && activityList.size() > 0) {
                for (int i = activityList.size() - 1; i >= 0; i--) {
                    Activity activity = activityList.get(i);
                    if (activity != null && !activity.isFinishing()) {
                        return activity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Activity mainActivity = KwaiGameSDK.getMainActivity();
        if (mainActivity != null) {
            return mainActivity;
        }
        if (unDestroyedActivityList != null && unDestroyedActivityList.size() > 0) {
            for (int i = unDestroyedActivityList.size() - 1; i >= 0; i--) {
                Activity activity = unDestroyedActivityList.get(i);
                if (activity != null && !activity.isFinishing()) {
                    return activity;
                }
            }
        }
        return null;
    }

    /**
     * Skips the top entry: with [A, B, C] it checks B, then A, never C; fewer than two entries
     * gives null, with no other fallback.
     */
    public Activity getUpperActivity(){
        try {
            if (activityList != null && activityList.size() > 1) {
                for (int i = activityList.size() - 2; i >= 0; i--) {
                    Activity activity = activityList.get(i);
                    if (activity != null && !activity.isFinishing()) {
                        return activity;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        CloudRunMode.onActivityCreated(activity);
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        if (!unDestroyedActivityList.contains(activity)) {
            unDestroyedActivityList.add(activity);
        }
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onCreate(activity);
        }

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activityList.remove(activity);
        unDestroyedActivityList.remove(activity);
        KwaiRouter.getInstance().release(activity);
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onDestroy(activity);
        }

    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onPause(activity);
        }
        KwaiRouter.getInstance().onActivityPause(activity);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set before listeners run, so getCurrentShowActivity returns this activity inside their
        // onResume.
        mCurrentShowActivity = activity;
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onResume(activity);
        }
        KwaiRouter.getInstance().onActivityResume(activity);

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Checked before the add, so the foreground event fires when the list goes from empty
        // to one, or on the first start after a background event, even if onActivityCreated
        // already listed this activity.
        if (activityList.isEmpty() || mBackgroundPosted) {
            mBackgroundPosted = false;
            Flog.d("ActivityLifeCycleManager", "foreground");
            KwaiEventCenter.getInstance().post(App2HomeEvent.class).foreground();
        }
        if (!activityList.contains(activity)) {
            activityList.add(activity);
        }
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onStart(activity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity == mCurrentShowActivity) {
            mCurrentShowActivity = null;
        }
        activityList.remove(activity);
        for (ActivityLifeCycleListener l : KwaiGameSDK.getActivityLifeCycleListener()) {
            l.onStop(activity);
        }
        // Example with B over A: A stopped when B started, so home stops B, the list goes from [B]
        // to empty and background is posted; coming back starts B on an empty list and posts
        // foreground.
        if (activityList.isEmpty()) {
            mBackgroundPosted = true;
            Flog.d("ActivityLifeCycleManager", "background");
            KwaiEventCenter.getInstance().post(App2HomeEvent.class).background();
        }
    }
}
