package com.kwai.common.push.face;

/**
 * The middle-platform push: its token is tied to the passport of the logged-in user, so it is
 * fetched again when that changes.
 */
public interface IZtPush extends IPush {

    void refreshToken();
}
