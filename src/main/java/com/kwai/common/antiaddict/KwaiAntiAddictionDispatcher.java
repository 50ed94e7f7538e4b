package com.kwai.common.antiaddict;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.interfaces.IAddicted;
import com.kwai.common.plugins.router.KwaiBaseDispatcher;

/**
 * Stands in front of the anti-addiction plugin (IAddicted). The game's delegate is kept here
 * before it is handed to the plugin, so the SDK (a plugin's sync, a forced logout) can always
 * reach it through getDelegate(). Without a plugin the calls are only logged.
 */
public class KwaiAntiAddictionDispatcher extends KwaiBaseDispatcher<IAddicted> implements IAddicted {
    private static final String TAG = "KwaiAntiAddictionDispatcher";

    private volatile AllInAntiAddictDelegate mDelegate;

    private static class Holder {
        private static final KwaiAntiAddictionDispatcher INSTANCE = new KwaiAntiAddictionDispatcher();
    }

    private KwaiAntiAddictionDispatcher() {
    }

    public static KwaiAntiAddictionDispatcher getIns() {
        return Holder.INSTANCE;
    }

    /**
     * The delegate the game registered last, or null.
     */
    public AllInAntiAddictDelegate getDelegate() {
        return mDelegate;
    }

    @Override
    public void enableCustomUI(boolean enable) {
        IAddicted plugin = getPlugin();
        if (plugin == null) {
            Flog.e(TAG, "enableCustomUI: no anti-addiction plugin");
            return;
        }
        plugin.enableCustomUI(enable);
    }

    /**
     * Stored first, then handed to the plugin. A null delegate removes the stored one.
     */
    @Override
    public void registerAntiAddictDelegate(AllInAntiAddictDelegate delegate) {
        mDelegate = delegate;
        IAddicted plugin = getPlugin();
        if (plugin == null) {
            Flog.e(TAG, "registerAntiAddictDelegate: no anti-addiction plugin");
            return;
        }
        plugin.registerAntiAddictDelegate(delegate);
    }

    @Override
    public void syncAntiAddictStatus() {
        IAddicted plugin = getPlugin();
        if (plugin == null) {
            Flog.e(TAG, "syncAntiAddictStatus: no anti-addiction plugin");
            return;
        }
        plugin.syncAntiAddictStatus();
    }
}
