package com.kwai.opensdk.platform;

import android.app.Activity;
import android.content.Context;

/**
 * One platform's sign-in, as OverseaPlatformManager runs it. execute starts the sign-in from the
 * activity and answers through the response; false means it could not be started.
 */
public interface ILoginRequest {
    boolean appInstalled(Context context);

    boolean execute(Activity activity, String scope, ILoginResponse response);
}
