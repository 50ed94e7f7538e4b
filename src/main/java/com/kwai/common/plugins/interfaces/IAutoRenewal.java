package com.kwai.common.plugins.interfaces;

import android.app.Activity;

import com.kwai.common.pay.AllInPaySupportProviderListener;
import com.kwai.common.renewal.RenewalModel;

import java.util.List;

/**
 * The auto-renewal plugin: signs a renewal agreement (with or without the plugin's UI) and names
 * the pay providers that support it.
 */
public interface IAutoRenewal {
    List<Integer> getSupportProvider();

    void getSupportProvider(AllInPaySupportProviderListener listener);

    void renewal(Activity activity, RenewalModel renewalModel);

    void renewalWithUI(Activity activity, RenewalModel renewalModel);
}
