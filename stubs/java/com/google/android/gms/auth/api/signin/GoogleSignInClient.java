/*
 * Stand-in for Google Sign-In (play-services-auth), which can't be had here; only the members this
 * app calls. See GoogleSignIn for what the stand-in sign-in does.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

/**
 * Starts sign-ins with one set of options.
 */
public class GoogleSignInClient {
    private final Activity mActivity;
    private final GoogleSignInOptions mOptions;

    GoogleSignInClient(Activity activity, GoogleSignInOptions options) {
        mActivity = activity;
        mOptions = options;
    }

    /**
     * The intent of the account chooser; its result goes to GoogleSignIn.getSignedInAccountFromIntent.
     */
    public Intent getSignInIntent() {
        Intent intent = new Intent(mActivity, SignInHubActivity.class);
        intent.putExtra(SignInHubActivity.EXTRA_SERVER_CLIENT_ID, mOptions.getServerClientId());
        intent.putExtra(SignInHubActivity.EXTRA_REQUEST_EMAIL, mOptions.isEmailRequested());
        return intent;
    }

    /**
     * The stand-in keeps no signed-in account between sign-ins (the chooser always asks), so there
     * is nothing to clear; the task completes at once.
     */
    public Task<Void> signOut() {
        return Tasks.forResult(null);
    }
}
