package com.kwai.common;

import android.app.Activity;
import android.app.Application;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide SDK state: the application, the game's main activity, the activity lifecycle
 * listeners that ActivityLifeCycleManager and AllInSDKClient feed, and the application listeners
 * that get the forwarded Application callbacks. GlobalData shares the same listener list.
 */
public class KwaiGameSDK {

    private static Application sApplication;
    private static Activity sMainActivity;

    /**
     * Copy-on-write, so a listener can remove itself (or add another) while a callback is being
     * delivered; that round still goes to the listeners present when it began.
     */
    private static final List<ActivityLifeCycleListener> sActivityLifeCycleListeners =
            new CopyOnWriteArrayList<>();

    private static final List<IApplicationListener> sApplicationListeners =
            new CopyOnWriteArrayList<>();

    private KwaiGameSDK() {
    }

    /**
     * Forgets the application and the main activity; called when the SDK attaches to a new
     * application. Registered listeners stay.
     */
    public static void clean() {
        sApplication = null;
        sMainActivity = null;
    }

    public static void setApplicationContext(Application application) {
        sApplication = application;
    }

    public static Application getApplicationContext() {
        return sApplication;
    }

    /**
     * The activity that was in front when the game called init.
     */
    public static void initMain(Activity activity) {
        sMainActivity = activity;
    }

    public static Activity getMainActivity() {
        return sMainActivity;
    }

    public static void addActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        if (listener != null && !sActivityLifeCycleListeners.contains(listener)) {
            sActivityLifeCycleListeners.add(listener);
        }
    }

    public static void removeActivityLifeCycleListener(ActivityLifeCycleListener listener) {
        sActivityLifeCycleListeners.remove(listener);
    }

    /**
     * The live list; iterating it walks a snapshot.
     */
    public static List<ActivityLifeCycleListener> getActivityLifeCycleListener() {
        return sActivityLifeCycleListeners;
    }

    /**
     * The live list of application listeners; AllInSDKClientImpl hands them onAppCreate,
     * onAppConfigurationChanged and onAppTerminate.
     */
    public static List<IApplicationListener> getApplications() {
        return sApplicationListeners;
    }
}
