package com.kwai.common.user.gift;

/**
 * Gift activity a game asks about in checkGiftActivityStatus and getActivitySwitch.
 */
public enum KwaiGameGiftActivityType {
}
