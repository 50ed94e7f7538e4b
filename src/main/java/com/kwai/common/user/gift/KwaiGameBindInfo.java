package com.kwai.common.user.gift;

/**
 * Phone bind info a custom bind UI shows (see KwaiGameBindInfoImpl).
 */
public interface KwaiGameBindInfo {
}
