package com.kwai.common.user.login.model;

/**
 * Token of a black-tag login, cached by KwaiUserDispatcher and kept in preferences by
 * PreferenceUtil.
 */
public class BlackTagLoginToken {
}
