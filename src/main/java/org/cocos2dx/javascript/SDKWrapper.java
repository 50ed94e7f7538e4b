/*
 * A lazily created singleton holds the game's services. init builds them by reflection from a
 * fixed list of class names, then initialises each with the activity. Every other method loops
 * over the same list and forwards one lifecycle call, in list order. Before the first init the
 * list is empty, so forwarding does nothing.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

import org.cocos2dx.javascript.service.SDKClass;

import java.util.ArrayList;
import java.util.List;

/**
 * Creates the game's services by class name and forwards the game activity's lifecycle to each.
 */
public class SDKWrapper {
    private static final String TAG = "SDKWrapper";

    /**
     * Each name must denote a class that extends SDKClass and has a no-argument constructor that
     * reflection can reach.
     */
    private static final String[] SERVICE_CLASSES = {
            "org.cocos2dx.javascript.service.AllinSDK"
    };

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SDKWrapper mInstace;

    /**
     * The activity passed to the most recent init.
     */
    public Activity mainActive = null;

    private final List<SDKClass> sdkClasses = new ArrayList<>();

    public static SDKWrapper getInstance() {
        if (mInstace == null) {
            mInstace = new SDKWrapper();
        }
        return mInstace;
    }

    public void init(Activity activity) {
        mainActive = activity;
        // Cleared so that a recreated activity calling init again gets fresh services rather than
        // a second copy of each.
        sdkClasses.clear();
        for (String className : SERVICE_CLASSES) {
            try {
                // A class that cannot be found or built is logged and skipped, so the remaining
                // names still load.
                sdkClasses.add((SDKClass) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                Log.e(TAG, "SDKWrapper =====> service not loaded: " + className, e);
            }
        }
        // Initialisation starts only after every service has been created, in list order.
        for (SDKClass sdk : sdkClasses) {
            sdk.init(activity);
        }
    }

    public void setGLSurfaceView(GLSurfaceView view) {
        for (SDKClass sdk : sdkClasses) {
            sdk.setGLSurfaceView(view);
        }
    }

    public void onStart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStart();
        }
    }

    public void onResume() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onResume();
        }
    }

    public void onPause() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onPause();
        }
    }

    public void onStop() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onStop();
        }
    }

    public void onRestart() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestart();
        }
    }

    public void onDestroy() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onDestroy();
        }
    }

    public void onBackPressed() {
        for (SDKClass sdk : sdkClasses) {
            sdk.onBackPressed();
        }
    }

    public void onNewIntent(Intent intent) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onNewIntent(intent);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onConfigurationChanged(newConfig);
        }
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onRestoreInstanceState(savedInstanceState);
        }
    }

    public void onSaveInstanceState(Bundle outState) {
        for (SDKClass sdk : sdkClasses) {
            sdk.onSaveInstanceState(outState);
        }
    }
}
