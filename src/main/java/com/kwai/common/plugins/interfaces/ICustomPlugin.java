package com.kwai.common.plugins.interfaces;

import android.app.Application;

/**
 * A feature plugin that also takes part in the privacy flow: onBeforePrivacy runs before the
 * player has agreed to the privacy policy, onAfterPrivacy once the player has agreed.
 */
public interface ICustomPlugin extends IPlugin {
    void onBeforePrivacy(Application application);

    void onAfterPrivacy(Application application);
}
