/*
 * Stand-in for the Google Play services tasks library (com.google.android.gms.tasks), which can't
 * be had here; only the members this app calls. Used by the Google Sign-In and Firebase Remote
 * Config stand-ins. Tasks are made and completed through TaskCompletionSource.
 */
package com.google.android.gms.tasks;

/**
 * The result of an asynchronous operation: success with a result, or failure with an exception.
 */
public abstract class Task<TResult> {

    /**
     * True when the task completed with a result.
     */
    public abstract boolean isSuccessful();

    /**
     * The result. Throws IllegalStateException while the task is not complete, and a
     * RuntimeException around the failure when it failed.
     */
    public abstract TResult getResult();

    /**
     * The result; a failure of type exceptionType is thrown as it is, any other failure as a
     * RuntimeException around it.
     */
    public abstract <X extends Throwable> TResult getResult(Class<X> exceptionType) throws X;

    /**
     * The failure, or null when the task succeeded or is not complete.
     */
    public abstract Exception getException();

    /**
     * listener is called on the main thread once the task is complete (right away, posted, when it
     * already is).
     */
    public abstract Task<TResult> addOnCompleteListener(OnCompleteListener<TResult> listener);
}
