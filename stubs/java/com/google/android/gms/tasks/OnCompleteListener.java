/*
 * Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), which can't
 * be had here; only the members this app calls. Used by the Google Sign-In and Firebase Remote
 * Config stand-ins.
 */
package com.google.android.gms.tasks;

/**
 * Called once the task is complete, successful or not.
 */
public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
