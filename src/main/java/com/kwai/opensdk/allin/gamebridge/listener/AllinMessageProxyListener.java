package com.kwai.opensdk.allin.gamebridge.listener;

/**
 * Watches the bridge traffic: every message the game sends in, before it is parsed, and every
 * answer or message going back to the game.
 */
public interface AllinMessageProxyListener {

    /**
     * A message from the game, as received.
     */
    void reciveMessageProxy(String message);

    /**
     * A message to the game ("0" for returnType when the message carries none), or the value a
     * bridge function returned to the call, under the request's returnType.
     */
    void sendMessageProxy(String returnType, String message);
}
