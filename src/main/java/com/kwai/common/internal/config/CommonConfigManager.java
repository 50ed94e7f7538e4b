package com.kwai.common.internal.config;

import com.kwai.common.GlobalData;
import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.internal.report.model.StaticsRelation;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;

/**
 * Static view of the settings the SDK reads outside ConfigTask: the test-environment switch from
 * the developer config, the login scopes the game added, the back-end switches ConfigTask keeps,
 * and the hand-over of login and pay statistics to the report pipeline.
 */
public class CommonConfigManager {

    /**
     * True when the developer config sets "testEnv" to true (any case). This switch is separate
     * from the environment KwaiGameConstant.setEnv applies.
     */
    public static boolean isTestEnv() {
        return Boolean.parseBoolean(GlobalData.getPropertieByKey(CommonConfig.KEY_KWAI_GAME_TEST_ENV, "false"));
    }

    /**
     * A new list holding the scopes set on CommonConfig, so callers may change it freely; empty
     * when none are set.
     */
    public static Collection<String> getTempScope() {
        Collection<String> scopes = CommonConfig.getInstance().getScope();
        return scopes == null ? new ArrayList<String>() : new ArrayList<>(scopes);
    }

    /**
     * Login events get the login trace id and pay events the pay trace id; an event without a
     * relation is reported as is.
     */
    public static void onStatisticsEvent(String event, HashMap<String, String> properties, StaticsRelation relation) {
        if (relation == StaticsRelation.RELATION_LOGIN) {
            Statics.logAllinLoginShowOrClickEvent(event, properties);
        } else if (relation == StaticsRelation.RELATION_PAY) {
            Statics.logAllinPayEvent(event, properties);
        } else {
            SDKReport.report(event, properties);
        }
    }

    public static boolean needIdentifierCollection() {
        return ConfigTask.isNeedIdentifierCollection();
    }

    public static boolean needFollowing() {
        return ConfigTask.isNeedFollowing();
    }

    public static Collection<String> getWechatPayBugOsVersion() {
        return ConfigTask.getWechatPayBugOsVersion();
    }
}
