package com.kwai.google.user.login.logoff;

/**
 * Has one method with no arguments, so implementors learn only that onBack happened.
 */
public interface LogoffCallback {
    void onBack();
}
