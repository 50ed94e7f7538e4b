package com.kwai.common.user.gift;

/**
 * The phone bind info handed to a game's custom bind UI (see getBindPhoneCustomUIInfo); it
 * carries nothing of its own.
 */
public class KwaiGameBindInfoImpl implements KwaiGameBindInfo {
}
