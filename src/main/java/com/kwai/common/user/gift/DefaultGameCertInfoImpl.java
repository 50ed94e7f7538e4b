package com.kwai.common.user.gift;

/**
 * The certification info used when no custom UI plugin supplies one (see
 * AllInSDKClient.getCertCustomUIInfo); it carries nothing of its own.
 */
public class DefaultGameCertInfoImpl implements KwaiGameCertInfo {
}
