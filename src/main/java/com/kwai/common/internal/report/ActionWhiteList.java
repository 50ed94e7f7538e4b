/*
 * Holds a fixed set of report action names and answers whether a given action is in it. The set is
 * filled once in the static initializer, mixing SDKReport constants with literal names, and
 * afterwards is only read by actionAllow.
 */
package com.kwai.common.internal.report;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class ActionWhiteList {
    /**
     * Lookup uses exact, case-sensitive string equality through List.contains, which is a linear
     * scan over the entries.
     */
    private static final List<String> ACTION_WHITE_LIST = new ArrayList<>();

    static {
        ACTION_WHITE_LIST.add(SDKReport.ALLIN_SDK_LAUNCH);
        ACTION_WHITE_LIST.add("allin_sdk_init_call");
        ACTION_WHITE_LIST.add(SDKReport.ALLIN_SDK_INIT);
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_show");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_agree");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_policy_agree_sync");
        ACTION_WHITE_LIST.add("allin_sdk_privacy_permission_result");
        ACTION_WHITE_LIST.add(SDKReport.ALLIN_SDK_CLICK_LOGIN);
        ACTION_WHITE_LIST.add("allin_sdk_login_local_result");
        ACTION_WHITE_LIST.add("allin_sdk_auto_login");
        ACTION_WHITE_LIST.add("allin_sdk_login_type_result");
        ACTION_WHITE_LIST.add("allin_sdk_login_popup_show");
        ACTION_WHITE_LIST.add("allin_sdk_login_popup_cancel_click");
        ACTION_WHITE_LIST.add("allin_sdk_login_loginchanel_click");
        ACTION_WHITE_LIST.add(SDKReport.ALLIN_SDK_LOGIN);
        ACTION_WHITE_LIST.add("allin_sdk_firebase_init_call");
        ACTION_WHITE_LIST.add("allin_sdk_appsflyer_init_call");
        ACTION_WHITE_LIST.add("allin_sdk_error_kanas");
        ACTION_WHITE_LIST.add("allin_sdk_error_appsflyer");
        ACTION_WHITE_LIST.add("allin_sdk_set_paid_event");
        ACTION_WHITE_LIST.add("allin_sdk_ad_impression");
    }

    public static boolean actionAllow(String action) {
        // Null or empty actions are rejected before the lookup, so they are never allowed.
        if (TextUtils.isEmpty(action)) {
            return false;
        }

        if (ACTION_WHITE_LIST.contains(action)) {
            return true;
        } else {
            return false;
        }
    }
}
