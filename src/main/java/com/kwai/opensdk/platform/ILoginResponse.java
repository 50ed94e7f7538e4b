package com.kwai.opensdk.platform;

import android.os.Bundle;

/**
 * Receives the outcome of one third-party sign-in. onSuccess gets the platform name ("google",
 * "facebook") and a bundle with user_id, access_token (for Google the id token) and, when known,
 * userName.
 */
public interface ILoginResponse {
    void onSuccess(String channel, Bundle bundle);

    void onFailed(int errorCode, String errorMsg);

    void onCancel(String channel);
}
