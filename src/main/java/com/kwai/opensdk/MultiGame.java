package com.kwai.opensdk;

import android.text.TextUtils;

import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.login.GameToken;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

/**
 * Which game the SDK currently serves: the host game (the app's own kwai_app_id and the signed-in
 * player), or a parasitic game running inside it under its own app id, whose token the host's
 * login is exchanged for (KwaiUserDispatcher's parasitic login caches it here). The "current"
 * getters give the parasitic game's values while one runs and the host game's otherwise.
 * <p>
 * Nothing in this build starts a parasitic game, so no parasitic app id is ever set and the host
 * game is always the current one.
 */
public class MultiGame {

    private static final MultiGame INSTANCE = new MultiGame();

    /**
     * App id of the parasitic game that runs; null while the host game runs.
     */
    private volatile String mParasiticAppId;

    private volatile GameToken mParasiticGameToken;

    private MultiGame() {
    }

    public static MultiGame getInstance() {
        return INSTANCE;
    }

    /**
     * True while a parasitic game with an app id other than the host's runs.
     */
    public boolean isInParasiticGame() {
        String parasiticAppId = mParasiticAppId;
        return !TextUtils.isEmpty(parasiticAppId) && !parasiticAppId.equals(DataUtil.getAppId());
    }

    /**
     * The parasitic game's app id while one runs, else the host's app id.
     */
    public String getCurrentParasiticAppId() {
        return isInParasiticGame() ? mParasiticAppId : DataUtil.getAppId();
    }

    /**
     * Keeps the parasitic game's token from the exchange of the host's login.
     */
    public void cacheParasiticGameToken(GameToken gameToken) {
        mParasiticGameToken = gameToken;
    }

    /**
     * The cached parasitic game token, null before an exchange.
     */
    public GameToken getParasiticGameToken() {
        return mParasiticGameToken;
    }

    /**
     * The parasitic game's game id while one runs ("" before its token exchange), else the host
     * player's.
     */
    public String getCurrentParasiticGameId() {
        if (isInParasiticGame()) {
            GameToken token = mParasiticGameToken;
            return token == null || token.getGameId() == null ? "" : token.getGameId();
        }
        return KwaiUserDispatcher.getInstance().getGameId();
    }

    /**
     * The parasitic game's game token while one runs ("" before its token exchange), else the
     * host player's.
     */
    public String getCurrentParasiticGameToken() {
        if (isInParasiticGame()) {
            GameToken token = mParasiticGameToken;
            return token == null || token.getGameToken() == null ? "" : token.getGameToken();
        }
        return KwaiUserDispatcher.getInstance().getGameToken();
    }

    /**
     * Whether an uncertified player must certify before paying in the parasitic game (0 no, 1
     * certify then pay, 2 certify or fail). The SDK config fetched for the app holds the only
     * switch in this build.
     */
    public int getPayWithCertifySwitch() {
        return ConfigTask.getPayWithCertifySwitch();
    }
}
