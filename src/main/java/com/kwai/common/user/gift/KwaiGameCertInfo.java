package com.kwai.common.user.gift;

/**
 * Certification info a custom certification UI shows (see ICustomUI.getCertCustomUIInfo).
 */
public interface KwaiGameCertInfo {
}
