package com.kwai.common.plugins.interfaces;

import com.kwai.common.user.gift.KwaiGameCertInfo;

/**
 * A plugin that lets the game draw the certification screen itself; it supplies what that screen
 * shows.
 */
public interface ICustomUI {
    KwaiGameCertInfo getCertCustomUIInfo();
}
