package com.kwai.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.ActivityLifeCycleManager;
import com.kwai.common.ActivityLifeCycleListenerImpl;
import com.kwai.common.GlobalData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runtime permission checks and requests. The request codes of the SDK's own requests are listed
 * in PermissionType; answers come back through AllInSDKClient.onRequestPermissionsResult, which
 * the game forwards from its activity.
 */
public class PermissionUtil {

    private static final String TAG = "PermissionUtil";

    /**
     * The SDK's permission requests and the request code each is sent with.
     */
    public enum PermissionType {
        /** The permissions the SDK asks for at init. */
        INIT_PERMISSION(10001),
        /** Storage, asked before login. */
        READ_WRITE_EXTERNAL_STORAGE(10002),
        /** Phone state (device identifiers), asked before login and by the active monitors. */
        READ_PHONE_STATE(10003);

        private final int requestCode;

        PermissionType(int requestCode) {
            this.requestCode = requestCode;
        }

        public int getRequestCode() {
            return requestCode;
        }
    }

    /**
     * Receives the answer to a requestCustomPermissions call: the activity that got it, the
     * request code, the permissions and their PackageManager grant results, index for index.
     */
    public interface CustomPermissionCallBack {
        void onRequestCustomPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                              int[] grantResults);
    }

    private static final Map<Integer, CustomPermissionCallBack> sCustomCallbacks = new ConcurrentHashMap<>();
    private static volatile boolean sResultListenerAdded;

    private PermissionUtil() {
    }

    /**
     * True when the app holds the permission. Below Android 6 install-time permissions always
     * count as held; without an application context the answer is false.
     */
    public static boolean checkPermission(String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        Context context = GlobalData.getContext();
        if (context == null) {
            return false;
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks the user for the permissions with the type's request code. Does nothing below Android 6,
     * without an activity, or with no permissions.
     */
    public static void requestPermissions(final Activity activity, final String[] permissions, PermissionType type) {
        if (activity == null || type == null || permissions == null || permissions.length == 0) {
            Log.w(TAG, "requestPermissions: nothing to request");
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        final int requestCode = type.getRequestCode();
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                activity.requestPermissions(permissions, requestCode);
            }
        });
    }

    /**
     * Asks for permissions a game chose, with the game's request code, on the last shown activity
     * (or the main activity). Null entries are left out. permissionNames are the readable names
     * the game gave, used for the log. When everything is already granted, or below Android 6, the
     * callback gets the current grant states at once. Without an activity the missing permissions
     * are answered as denied. Otherwise the callback runs when the answer reaches
     * onRequestPermissionsResult, once; a later request with the same code replaces it.
     */
    public static void requestCustomPermissions(String[] permissions, String[] permissionNames, final int requestCode,
                                                final CustomPermissionCallBack callBack) {
        List<String> list = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!TextUtils.isEmpty(permission)) {
                    list.add(permission);
                }
            }
        }
        final String[] requested = list.toArray(new String[0]);
        Log.d(TAG, "requestCustomPermissions " + requestCode + ": " + Arrays.toString(requested)
                + " (" + Arrays.toString(permissionNames) + ")");

        Activity activity = ActivityLifeCycleManager.getInstance().getLastActivity();
        if (activity == null || activity.isFinishing()) {
            activity = GlobalData.getMainActivity();
        }
        final Activity target = activity;

        boolean allGranted = true;
        final int[] current = new int[requested.length];
        for (int i = 0; i < requested.length; i++) {
            current[i] = checkPermission(requested[i]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            allGranted &= current[i] == PackageManager.PERMISSION_GRANTED;
        }

        if (allGranted || target == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (callBack != null) {
                ThreadUtil.executeUI(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onRequestCustomPermissionsResult(target, requestCode, requested, current);
                    }
                });
            }
            return;
        }

        if (callBack != null) {
            addResultListener();
            sCustomCallbacks.put(requestCode, callBack);
        }
        ThreadUtil.executeUI(new Runnable() {
            @Override
            public void run() {
                target.requestPermissions(requested, requestCode);
            }
        });
    }

    /**
     * Registers, once, the listener that hands forwarded permission answers to the waiting custom
     * callbacks.
     */
    private static void addResultListener() {
        if (sResultListenerAdded) {
            return;
        }
        synchronized (PermissionUtil.class) {
            if (sResultListenerAdded) {
                return;
            }
            GlobalData.addActivityLifeCycleListener(new ActivityLifeCycleListenerImpl() {
                @Override
                public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions,
                                                       int[] grantResults) {
                    CustomPermissionCallBack callBack = sCustomCallbacks.remove(requestCode);
                    if (callBack != null) {
                        callBack.onRequestCustomPermissionsResult(activity, requestCode,
                                permissions == null ? new String[0] : permissions,
                                grantResults == null ? new int[0] : grantResults);
                    }
                }
            });
            sResultListenerAdded = true;
        }
    }
}
