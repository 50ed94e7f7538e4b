package com.kwai.opensdk.allin.internal;

import android.app.Activity;

/**
 * A command of the account API run on an activity, e.g. "game.kwai.logoff": execute runs it and
 * tells whether it was taken; a command that needs the app validated first says so, and hears when
 * validation failed.
 */
public abstract class CoreRequest {

    public abstract boolean execute(Activity activity);

    public abstract String getCommand();

    public abstract void onValidateAppError();

    public abstract boolean needValidateApp();
}
