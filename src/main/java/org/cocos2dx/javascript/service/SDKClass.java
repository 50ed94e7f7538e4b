/*
 * The contract for a game service. SDKWrapper creates each implementation by class name, calls
 * init with the game activity, then forwards the activity's surface view and each lifecycle step,
 * result and state bundle to one method of the same name.
 */
package org.cocos2dx.javascript.service;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;

/**
 * A service of the game that SDKWrapper creates by class name and hands the activity's lifecycle.
 */
public abstract class SDKClass {

    /**
     * None of the shown wrapper code calls this; it is left to each implementation.
     */
    public abstract Activity getContext();

    /**
     * Called from SDKWrapper.init, after every service in the list has been created.
     */
    public abstract void init(Activity activity);

    /**
     * Receives the view instance the game activity builds in onCreateView.
     */
    public abstract void setGLSurfaceView(GLSurfaceView view);

    public abstract void onStart();

    public abstract void onResume();

    public abstract void onPause();

    public abstract void onStop();

    public abstract void onRestart();

    public abstract void onDestroy();

    public abstract void onBackPressed();

    public abstract void onNewIntent(Intent intent);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfigurationChanged(Configuration newConfig);

    public abstract void onRestoreInstanceState(Bundle savedInstanceState);

    public abstract void onSaveInstanceState(Bundle outState);
}
