/*
 * Collects the developer properties and the back-end switches into one ordered map at each tap and
 * hands it to TestSuiteUtil.showInfo. That call shows the dialog and returns the text that becomes
 * the panel's log line. Nothing is kept between taps, so each tap reads the values current at that
 * moment.
 */
package com.kwai.allin.testsuite.opt;

import android.content.Context;

import com.kwai.allin.testsuite.utils.TestSuiteUtil;
import com.kwai.common.GlobalData;
import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.config.ConfigTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The SDK's options: the developer config (allin_developer_config.properties and the channel
 * params the game set), sorted by key, then the switches of the back end's SDK config in use.
 */
public class OptionsOpt implements IOpt {

    @Override
    public String getText() {
        return "sdkOptions";
    }

    @Override
    public String performClick(Context context) {
        // A LinkedHashMap keeps insertion order, so the sorted properties come first and the
        // back-end switches follow in the order written below.
        Map<String, Object> info = new LinkedHashMap<>();
        Properties properties = GlobalData.getProperties();
        // stringPropertyNames returns only keys whose key and value are both strings, defaults
        // included. The set is copied into a list because a set has no order to sort.
        List<String> keys = new ArrayList<>(properties.stringPropertyNames());
        // Natural String order is case-sensitive, so "Zeta" sorts before "alpha".
        Collections.sort(keys);
        for (String key : keys) {
            info.put(key, properties.getProperty(key));
        }
        // If a property used exactly this prefixed key, the put would replace its value but keep
        // the property's earlier, sorted position in the map.
        info.put("[后台配置] feedbackUrl", ConfigTask.getFeedbackUrl());
        info.put("[后台配置] customServiceUrl", ConfigTask.getCustomServiceUrl());
        info.put("[后台配置] communityEnable", ConfigTask.isCommunityEnable());
        info.put("[后台配置] createAccountForVisitor", ConfigTask.isCreateAccountForVisitor());
        info.put("[后台配置] couponEnable", ConfigTask.isCouponEnable());
        info.put("[后台配置] payUserKSUnified", ConfigTask.isPayUserKSUnified());
        info.put("[后台配置] payWithCertifySwitch", ConfigTask.getPayWithCertifySwitch());
        info.put("[后台配置] certActivityEnable", ConfigTask.isCertActivityEnable());
        info.put("[后台配置] emailBindSwitch", ConfigTask.getEmailBindSwitch());
        info.put("[后台配置] kwaiTrackerReport", ConfigTask.isKwaiTrackerReport());
        info.put("[后台配置] showPrivacyDialog", ConfigTask.isShowPrivacyDialog());
        info.put("[后台配置] adShowPayRate", ConfigTask.getADShowPayRate());
        info.put("[后台配置] needIdentifierCollection", CommonConfigManager.needIdentifierCollection());
        info.put("[后台配置] needFollowing", CommonConfigManager.needFollowing());
        // Returns "[sdkOptions]" followed by one line per entry; a null or empty value is shown as
        // "(空)".
        return TestSuiteUtil.showInfo(context, getText(), info);
    }
}
