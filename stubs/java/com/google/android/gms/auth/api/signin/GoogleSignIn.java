/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here; only the members this
 * app calls. There is no Google service behind it: the sign-in screen (SignInHubActivity) offers a
 * choice of two accounts made up from this device's ANDROID_ID ("Google Player 1" and "2"), and
 * signing in with one gives that account's id and, when asked for, an id token in the form the
 * back end reads: a JWT of three base64url parts whose payload holds sub (the account id), name,
 * email (when asked for), aud (the server client id), iat and exp (in seconds, an hour later). The
 * token is not signed by Google; its third part is only a digest of the first two.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Entry point of Google Sign-In.
 */
public final class GoogleSignIn {
    /**
     * Status code of a sign-in the user cancelled.
     */
    private static final int SIGN_IN_CANCELLED = 12501;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * The account the sign-in screen answered with, as a completed task; without one (the user
     * backed out) the task failed with ApiException 12501.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        TaskCompletionSource<GoogleSignInAccount> source = new TaskCompletionSource<>();
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.RESULT_ID);
        if (id == null) {
            source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "Sign in action cancelled")));
        } else {
            source.setResult(new GoogleSignInAccount(id,
                    data.getStringExtra(SignInHubActivity.RESULT_ID_TOKEN),
                    data.getStringExtra(SignInHubActivity.RESULT_DISPLAY_NAME)));
        }
        return source.getTask();
    }
}
