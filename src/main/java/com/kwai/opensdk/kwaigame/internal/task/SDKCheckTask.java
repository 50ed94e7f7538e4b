/*
 * Collects every problem into one list first, then writes each one as an error and ends with a
 * single debug summary that gives the count. The permission lookup and each activity lookup fail
 * on their own, so one failed lookup does not stop the other checks.
 */
package com.kwai.opensdk.kwaigame.internal.task;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.kwai.common.GlobalData;
import com.kwai.common.TaskDespatchManager;
import com.kwai.common.internal.AllInImeiPermissionRequestActivity;
import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.web.AllInWebViewActivity;
import com.kwai.common.internal.web.KwaiWebViewActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Background task that checks the game's integration of the SDK once init is done: the
 * permissions the SDK asks for and the activities it starts must be declared in the game's
 * manifest. Each one missing is written to the SDK log as an error, so the developer finds it
 * before the feature that needs it fails.
 */
public class SDKCheckTask extends TaskDespatchManager.Task {

    private static final String TAG = "SDKCheckTask";

    /**
     * Each entry is matched by exact name against the manifest's requested permissions, so adding
     * an entry here adds it to the check.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Each class is resolved as a component of the app's own package, so each one must be declared
     * in the app's manifest.
     */
    private static final Class<?>[] ACTIVITIES = {
            AllInWebViewActivity.class,
            KwaiWebViewActivity.class,
            AllInImeiPermissionRequestActivity.class
    };

    @Override
    public void onInitSuccess() {
        Application app = GlobalData.getContext();
        // Without the application context no lookup can run, so the check stops after this one
        // error and logs no summary.
        if (app == null) {
            Flog.e(TAG, "no application context: call AllInSDKClient.onAppAttachBaseContext and onAppCreate from the Application");
            return;
        }
        List<String> problems = new ArrayList<>();
        PackageManager packageManager = app.getPackageManager();
        try {
            PackageInfo info = packageManager.getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS);
            // requestedPermissions is null when the manifest requests nothing; the empty list then
            // reports all five permissions as missing.
            List<String> declared = info.requestedPermissions == null
                    ? new ArrayList<String>() : Arrays.asList(info.requestedPermissions);
            for (String permission : PERMISSIONS) {
                if (!declared.contains(permission)) {
                    problems.add("permission not declared: " + permission);
                }
            }
        } catch (Exception e) {
            // A failed package lookup becomes one problem instead of five missing permissions, and
            // the activity checks below still run.
            problems.add("permissions not readable: " + e.getMessage());
        }
        for (Class<?> activity : ACTIVITIES) {
            try {
                // Flags 0 only asks whether the component resolves; NameNotFoundException is taken
                // to mean the activity is not declared.
                packageManager.getActivityInfo(new ComponentName(app, activity), 0);
            } catch (PackageManager.NameNotFoundException e) {
                problems.add("activity not declared: " + activity.getName());
            }
        }
        for (String problem : problems) {
            Flog.e(TAG, problem);
        }
        // For example, two undeclared activities give two error lines, then "SDK integration
        // check: 2 problems".
        Flog.d(TAG, problems.isEmpty() ? "SDK integration check passed" : "SDK integration check: " + problems.size() + " problems");
    }
}
