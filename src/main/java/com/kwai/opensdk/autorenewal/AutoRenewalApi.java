package com.kwai.opensdk.autorenewal;

import android.app.Activity;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.plugins.PluginsManager;
import com.kwai.common.plugins.interfaces.IAutoRenewal;
import com.kwai.common.renewal.RenewalModel;

import java.util.List;

/**
 * Entry point for auto-renewal (monthly subscription) signing: forwards to the IAutoRenewal
 * plugin of this build. getInstance gives null while no such plugin is available, so callers
 * drop the request then.
 */
public class AutoRenewalApi {
    private static final String TAG = "AutoRenewalApi";

    private final IAutoRenewal mPlugin;

    private AutoRenewalApi(IAutoRenewal plugin) {
        this.mPlugin = plugin;
    }

    /**
     * Looks the plugin up on every call, so a plugin registered later is picked up.
     */
    public static AutoRenewalApi getInstance() {
        IAutoRenewal plugin = PluginsManager.getInstance().getPluginInstance(IAutoRenewal.class);
        if (plugin == null) {
            Flog.d(TAG, "no auto-renewal plugin");
            return null;
        }
        return new AutoRenewalApi(plugin);
    }

    /**
     * 连续包月签约
     */
    public void renewal(Activity activity, RenewalModel renewalModel) {
        Flog.d(TAG, "renewal: " + mPlugin.getClass().getName());
        mPlugin.renewal(activity, renewalModel);
    }

    /**
     * 带UI选择支付渠道的连续包月签约
     */
    public void renewalWithUI(Activity activity, RenewalModel renewalModel) {
        Flog.d(TAG, "renewalWithUI: " + mPlugin.getClass().getName());
        mPlugin.renewalWithUI(activity, renewalModel);
    }

    /**
     * The pay providers that support auto-renewal, as the plugin names them.
     */
    public List<Integer> getSupportProvider() {
        return mPlugin.getSupportProvider();
    }
}
