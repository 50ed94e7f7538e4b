/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook;

/**
 * Receives the outcome of a Facebook operation such as a login.
 */
public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
