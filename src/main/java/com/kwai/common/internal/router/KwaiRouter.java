package com.kwai.common.internal.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.view.FrameView;
import com.kwai.common.internal.view.FrameViewContainer;
import com.kwai.common.utils.ThreadUtil;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Opens the SDK's pages by catalog entry and carries their answer back:
 * {@code get(page).with(key, value)...request(response)} opens the page with the values, and the
 * page answers through {@code get(page).callback(json)} (once; the response is dropped) or
 * {@code get(page).callbackUnRemove(json)} (the response stays for further answers). A new
 * request replaces the page's earlier response. A FrameView page that is already open gets the
 * new values through onNewIntent instead of a second copy.
 */
public class KwaiRouter {
    private static final String TAG = "KwaiRouter";

    private static final KwaiRouter sInstance = new KwaiRouter();

    private final Map<KwaiRouterCatalog, RouterResponse> mResponses = new ConcurrentHashMap<>();

    /**
     * The activity in front, the host of new FrameView pages.
     */
    private volatile Activity mResumedActivity;

    /**
     * A page's answer, usually JSON.
     */
    public interface RouterResponse {
        void handleResponse(String response);
    }

    private KwaiRouter() {
    }

    public static KwaiRouter getInstance() {
        return sInstance;
    }

    public RouterOperator get(KwaiRouterCatalog catalog) {
        return new RouterOperator(catalog);
    }

    /**
     * activity is destroyed: the pages shown on it go with it.
     */
    public void release(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
        FrameViewContainer.release(activity);
    }

    public void onActivityPause(Activity activity) {
        if (mResumedActivity == activity) {
            mResumedActivity = null;
        }
    }

    public void onActivityResume(Activity activity) {
        mResumedActivity = activity;
        FrameViewContainer.onActivityResume(activity);
    }

    /**
     * One request to, or answer from, a page.
     */
    public class RouterOperator {
        private final KwaiRouterCatalog mCatalog;
        private final Bundle mParams = new Bundle();

        RouterOperator(KwaiRouterCatalog catalog) {
            mCatalog = catalog;
        }

        /**
         * Adds a value for the page; strings, numbers, booleans, bundles, Serializable and
         * Parcelable values keep their type, anything else goes as its string.
         */
        public RouterOperator with(String key, Object value) {
            if (value == null || value instanceof String) {
                mParams.putString(key, (String) value);
            } else if (value instanceof Integer) {
                mParams.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                mParams.putBoolean(key, (Boolean) value);
            } else if (value instanceof Long) {
                mParams.putLong(key, (Long) value);
            } else if (value instanceof Double) {
                mParams.putDouble(key, (Double) value);
            } else if (value instanceof Float) {
                mParams.putFloat(key, (Float) value);
            } else if (value instanceof Bundle) {
                mParams.putBundle(key, (Bundle) value);
            } else if (value instanceof Parcelable) {
                mParams.putParcelable(key, (Parcelable) value);
            } else if (value instanceof Serializable) {
                mParams.putSerializable(key, (Serializable) value);
            } else {
                mParams.putString(key, String.valueOf(value));
            }
            return this;
        }

        /**
         * Opens the page; its answers go to response (may be null).
         */
        public void request(RouterResponse response) {
            if (mCatalog == null) {
                Flog.e(TAG, "request without a page");
                return;
            }
            if (response != null) {
                mResponses.put(mCatalog, response);
            } else {
                mResponses.remove(mCatalog);
            }
            final Bundle params = new Bundle(mParams);
            ThreadUtil.executeUI(new Runnable() {
                @Override
                public void run() {
                    if (!open(mCatalog, params)) {
                        callback("");
                    }
                }
            });
        }

        /**
         * The page's last answer: the response is called and dropped.
         */
        public void callback(String response) {
            RouterResponse routerResponse = mCatalog == null ? null : mResponses.remove(mCatalog);
            deliver(routerResponse, response);
        }

        /**
         * One of several answers of the page: the response is called and kept.
         */
        public void callbackUnRemove(String response) {
            RouterResponse routerResponse = mCatalog == null ? null : mResponses.get(mCatalog);
            deliver(routerResponse, response);
        }

        private void deliver(RouterResponse routerResponse, String response) {
            if (routerResponse == null) {
                Flog.e(TAG, "no one waits for " + mCatalog);
                return;
            }
            routerResponse.handleResponse(response);
        }
    }

    /**
     * True when the page was opened (or an open one got the new values).
     */
    private boolean open(KwaiRouterCatalog catalog, Bundle params) {
        String target = catalog.getTarget();
        if (target == null) {
            Flog.e(TAG, catalog + " has no page in this build");
            return false;
        }
        Class<?> targetClass;
        try {
            targetClass = Class.forName(target);
        } catch (ClassNotFoundException e) {
            Flog.e(TAG, catalog + ": " + target + " not in this build");
            return false;
        }
        try {
            if (catalog.isActivity()) {
                return startActivity(catalog, targetClass, params);
            }
            return showFrame(catalog, targetClass, params);
        } catch (Exception e) {
            Flog.e(TAG, catalog + " not opened: " + e);
            Flog.logException(e);
            return false;
        }
    }

    private boolean startActivity(KwaiRouterCatalog catalog, Class<?> targetClass, Bundle params) {
        Context host = hostActivity();
        if (host == null) {
            host = GlobalData.getContext();
        }
        if (host == null) {
            Flog.e(TAG, "no context to open " + catalog);
            return false;
        }
        Intent intent = new Intent(host, targetClass);
        intent.putExtras(params);
        if (!(host instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        host.startActivity(intent);
        Flog.d(TAG, "open " + catalog);
        return true;
    }

    private boolean showFrame(KwaiRouterCatalog catalog, Class<?> targetClass, Bundle params) throws Exception {
        FrameViewContainer container = FrameViewContainer.getCurrent();
        if (container == null) {
            Activity activity = hostActivity();
            if (activity == null) {
                Flog.e(TAG, "no activity to show " + catalog);
                return false;
            }
            container = FrameViewContainer.newInstance(activity);
        }
        FrameView open = container.findFrame(targetClass);
        if (open != null) {
            Flog.d(TAG, catalog + " already open, new intent");
            open.onNewIntent(params);
            return true;
        }
        FrameView frame = (FrameView) targetClass.getConstructor(Activity.class, Bundle.class)
                .newInstance(container.getActivity(), params);
        container.addFrame(frame);
        Flog.d(TAG, "open " + catalog);
        return true;
    }

    private Activity hostActivity() {
        Activity activity = mResumedActivity;
        if (usable(activity)) {
            return activity;
        }
        activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (usable(activity)) {
            return activity;
        }
        activity = GlobalData.getMainActivity();
        return usable(activity) ? activity : null;
    }

    private static boolean usable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }
}
