/*
 * Stand-in for the Facebook Login SDK (facebook-login / facebook-core), which can't be had here;
 * only the members this app calls. See LoginManager for what the stand-in login does.
 */
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

/**
 * Hands the activity results of Facebook screens to the callbacks registered for them; the
 * activity that started a login forwards its onActivityResult here.
 */
public interface CallbackManager {
    /**
     * True when a registered callback handled the result.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    final class Factory {
        private Factory() {
        }

        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
