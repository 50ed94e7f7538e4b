package com.kwai.opensdk;

/**
 * Receives the oversea account manager's answers (OverseaAccountManagerView); they have the same
 * form as the domestic ones and reach the game's user listener the same way.
 */
class OverseaAccountViewCallback extends AccountViewCallback {

    OverseaAccountViewCallback(AllInSDKClientImpl client) {
        super(client);
    }
}
