/*
 * Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), which can't
 * be had here; only the members the stand-ins call (Firebase Remote Config's).
 */
package com.google.android.gms.tasks;

/**
 * Ready-made tasks.
 */
public final class Tasks {
    private Tasks() {
    }

    /**
     * A task already completed with result.
     */
    public static <TResult> Task<TResult> forResult(TResult result) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
