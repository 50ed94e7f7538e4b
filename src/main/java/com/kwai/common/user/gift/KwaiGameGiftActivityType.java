package com.kwai.common.user.gift;

/**
 * Gift activity a game asks about in checkGiftActivityStatus and getActivitySwitch: the gift for
 * completing the certification (the cert activity the SDK config switches, with its custom UI
 * info KwaiGameCertInfo) and the gift for binding a phone (with KwaiGameBindInfo). The back end
 * knows an activity by its constant name.
 */
public enum KwaiGameGiftActivityType {
    CERTIFICATION,
    BIND_PHONE
}
