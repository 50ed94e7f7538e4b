package com.kwai.common.user;

/**
 * Receives the queried user info; an empty User when nobody is logged in.
 */
public interface AllInUserInfoListener {
    void onResult(User user);
}
