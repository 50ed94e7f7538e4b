package com.kwai.common.user.gift;

/**
 * Listener a game registers for a custom certification UI; KwaiUserDispatcher keeps it.
 */
public interface KwaiGameCertListener {
}
