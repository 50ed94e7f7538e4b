/*
 * Defines the event names used for analytics and the static helpers that report them. Most helpers
 * build or extend a string property map, add a "traceId" entry taken from TraceIdManager, and send
 * it with SDKReport.report under a fixed or caller-given event name. logPayEvent and
 * logLoginShowOrClick instead pass the event to CommonConfigManager.onStatisticsEvent with a pay
 * or login relation tag and write a verbose log line. logLoginClickWithUI, logLoginClickWithType,
 * logPayFuncCall and logAllinBeginUpdateEvent call generate methods on TraceIdManager, while the
 * other trace-carrying reporters call the matching get methods, so the order of calls decides
 * which id an event carries. The class keeps no mutable state of its own.
 */
package com.kwai.common.internal.report;

import android.text.TextUtils;
import android.util.Log;

import com.kwai.common.internal.config.CommonConfigManager;
import com.kwai.common.internal.report.model.StaticsRelation;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.common.pay.model.PayModel;
import com.kwai.common.user.UserType;

import java.util.HashMap;
import java.util.Map;

public class Statics {
    //sdk 调用统计
    public static final String ALLIN_SDK_INIT_CALL= "allin_sdk_init_call";
    public static final String ALLIN_SDK_APPSFLYER_INIT_CALL= "allin_sdk_appsflyer_init_call";
    public static final String ALLIN_SDK_FIREBASE_INIT_CALL= "allin_sdk_firebase_init_call";

    //sdk 游戏生命周期埋点
    public static final String ALLIN_SDK_APP_FOREGROUND = "app_resign_active";
    public static final String ALLIN_SDK_APP_BACKGROUND = "app_become_active";

    //游戏调用接口埋点
    public static final String ALLIN_SDK_NOTICE_NOTICE_CALL = "allin_sdk_notice_notice_call";
    public static final String ALLIN_SDK_PAY_PRODUCTDETAILS_CALL = "allin_sdk_pay_productdetails_call";
    public static final String ALLIN_SDK_PAY_CHANNEL_CALL = "allin_sdk_pay_channel_call";
    public static final String ALLIN_SDK_EXITAPP_CALL = "allin_sdk_exitapp_call";

    //过程埋点,错误埋点
    public static final String ALLIN_SDK_ERROR_KANAS = "allin_sdk_error_kanas";
    public static final String ALLIN_SDK_ERROR_APPSFLYER = "allin_sdk_error_appsflyer";
    public static final String ALLIN_SDK_REALNAME_EXIST_SHOW = "allin_sdk_realname_exist_show";
    public static final String ALLIN_SDK_TOURIST_ISCREATE_RESULT = "allin_sdk_tourist_iscreate_result";
    public static final String ALLIN_SDK_TOURIST_LOGIN_RESULT = "allin_sdk_tourist_account_signin_result";

    public static final String ALLIN_SDK_LOGIN_HISTORY_RESULT = "allin_sdk_login_history_result";
    public static final String ALLIN_SDK_PAY_CHANNEL_RESULT = "allin_sdk_pay_channel_result";
    public static final String ALLIN_SDK_LOGIN_HISTORYDETAILS_SHOW = "allin_sdk_login_history_details_show";
    public static final String ALLIN_SDK_LOGIN_HISTORYCHOOSE_CLICK = "allin_sdk_login_history_choose_click";
    public static final String ALLIN_SDK_TOURIST_LOGIN_CLICK = "allin_sdk_tourist_account_dialog_signin";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_SAVE_SUCCESS = "allin_sdk_tourist_account_dialog_save";
    public static final String ALLIN_SDK_LOGIN_HISTORY_CLICK = "allin_sdk_login_history_click";
    public static final String ALLIN_SDK_MOBILE_NUMBER_LOGIN_CLICK = "allin_sdk_mobile_number_login_click";
    public static final String ALLIN_SDK_PAY_BUTTON_CLICK = "allin_sdk_pay_button_click";
    public static final String ALLIN_SDK_AUTHORIZATION_CLICK = "allin_sdk_authorization_click";

    public static final String ALLIN_SDK_NOTICE_TOPIC_CLICK = "allin_sdk_notice_topic_click";
    public static final String ALLIN_SDK_MOBILE_NUMBER_QUICK_LOGIN_CLICK = "allin_sdk_mobile_number_quick_login_click";
    public static final String ALLIN_SDK_LOGIN_LOGINCHANEL_CLICK = "allin_sdk_login_loginchanel_click";

    public static final String ALLIN_SDK_SUBMIT_CLICK = "allin_sdk_realname_submit_click";
    public static final String ALLIN_SDK_SUBMIT_RESULT = "allin_sdk_realname_submit_result";
    public static final String ALLIN_SDK_LOGIN_KWAI_CHECK_RESULT = "allin_sdk_login_kwai_check_result";
    public static final String ALLIN_SDK_LOGIN_HISTORY_DETELE_CLICK = "allin_sdk_login_history_detele_click";
    public static final String ALLIN_SDK_LOGIN_HISTORY_DETELE_COMPLETE_CLICK = "allin_sdk_login_history_detele_complete_click";
    public static final String ALLIN_SDK_LOGIN_HISTORY_DETELE_LIST_CLICK = "allin_sdk_login_history_detele_list_click";
    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_RESULT = "allin_sdk_login_thirdauth_result";
    public static final String ALLIN_SDK_PAY_GETCHANELPRODUCT_RESULT = "allin_sdk_pay_getchanelproducts_result";
    public static final String ALLIN_SDK_LOGIN_TYPE_RESULT = "allin_sdk_login_type_result";
    public static final String ALLIN_SDK_LOGIN_LOCAL_RESULT = "allin_sdk_login_local_result";
    public static final String ALLIN_SDK_LOGIN_THIRDAUTH_SERVER_RESULT = "allin_sdk_login_thirdauth_server_result";
    public static final String ALLIN_SDK_EXITAPP_RESULT = "allin_sdk_exitapp_result";
    public static final String ALLIN_SDK_NOTICE_NOTICE_RESULT = "allin_sdk_notice_notice_result";
    public static final String ALLIN_SDK_REALNAME_ONLOGIN_RESULT = "allin_sdk_realname_onlogin_result";

    public static final String ALLIN_SDK_NOTICE_NOTICE_SHOW = "allin_sdk_notice_notice_show";
    public static final String ALLIN_SDK_NOTICE_CLOSE_CLICK = "allin_sdk_notice_close_click";
    public static final String ALLIN_SDK_LOGIN_POPUP_SHOW = "allin_sdk_login_popup_show";
    public static final String ALLIN_SDK_LOGIN_POPUP_CANCEL_CLICK = "allin_sdk_login_popup_cancel_click";
    public static final String ALLIN_SDK_LOGIN_HISTORY_SHOW = "allin_sdk_login_history_show";
    public static final String ALLIN_SDK_LOGIN_HISTORY_CANCEL_CLICK = "allin_sdk_login_history_cancel_click";

    public static final String ALLIN_SDK_LOGIN_HISTORY_OPEN_CLICK = "allin_sdk_login_history_open_click";
    public static final String ALLIN_SDK_LOGIN_HISTORY_NEW_LOGIN_CLICK = "allin_sdk_login_history_new_login_click";

    public static final String ALLIN_SDK_LOGIN_HISTORY_OTHERTYPE_CLICK = "allin_sdk_login_history_othertype_click";
    //手机号登录相关
    public static final String ALLIN_SDK_MOBILE_NUMBER_SEND_CODE_RESULT = "allin_sdk_mobile_number_send_code_result";
    public static final String ALLIN_SDK_MOBILE_NUMBER_VERIFY = "allin_sdk_mobile_number_verify";
    public static final String ALLIN_SDK_ACCOUNT_BIND_PHONE_SHOW = "allin_sdk_account_bind_phone_show";

    public static final String ALLIN_SDK_UPDATE_REQUEST = "allin_sdk_update_request";
    public static final String ALLIN_SDK_UPDATE_SHOW = "allin_sdk_update_show";
    public static final String ALLIN_SDK_UPDATE_CANCEL_CLICK = "allin_sdk_update_cancel_click";
    public static final String ALLIN_SDK_UPDATE_JUMP = "allin_sdk_update_jump";
    public static final String ALLIN_SDK_UPDATE_JUMP_ERROR = "allin_sdk_update_jump_error";

    //游戏免密登陆点击
    public static final String ALLIN_SDK_KWAI_QUICK_LOGIN_CLICK = "allin_sdk_kwai_quick_login_click";

    public static final String ALLIN_SDK_KWAI_MULTI_USER_PAGE_SHOW = "allin_sdk_kwai_multi_user_page_show";
    public static final String ALLIN_SDK_KWAI_MULTI_USER_PAGE_CLOSE_CLICK = "allin_sdk_kwai_multi_user_page_close_click";
    public static final String ALLIN_SDK_KWAI_MULTI_USER_PAGE_ITEM_CLICK = "allin_sdk_kwai_multi_user_page_item_click";

    public static final String ALLIN_SDK_KWAI_AUTHORIZATION_PAGE_SHOW = "allin_sdk_kwai_authorization_page_show";
    public static final String ALLIN_SDK_KWAI_AUTHORIZATION_H5_PAGE_SHOW = "allin_sdk_kwai_authorization_h5_page_show";
    public static final String ALLIN_SDK_KWAI_AUTHORIZATION_H5_PAGE_SHOW_RESULT = "allin_sdk_kwai_authorization_h5_page_show_result";
    public static final String ALLIN_SDK_KWAI_AUTHORIZATION_H5_AUTH_SUCCESS = "allin_sdk_kwai_authorization_h5_auth_success";
    public static final String ALLIN_SDK_KWAI_AUTHORIZATION_H5_CLOSE_CLICK = "allin_sdk_kwai_authorization_h5_close_click";
    public static final String ALLIN_SDK_TOURIST_VIEW_SHOW = "allin_sdk_tourist_account_dialog_show";
    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGCLOSE_CLICK = "allin_sdk_tourist_account_dialogclose_click";

    public static final String ALLIN_SDK_TOURIST_ACCOUNT_DIALOGINPUT_CLICK = "allin_sdk_tourist_account_dialoginput_click";

    public static final String ALLIN_SDK_LOGIN_ENTER_OTP_CANCEL_CLICK = "allin_sdk_login_enter_OTP_cancel_click";
    public static final String ALLIN_SDK_RESEND_OTP_CLICK = "allin_sdk_resend_OTP_click";
    public static final String ALLIN_SDK_ENTER_OTP_PAGE_SHOW = "allin_sdk_enter_OTP_page_show";
    public static final String ALLIN_SDK_PAY_MODE_SHOW = "allin_pay_mode_show";
    public static final String ALLIN_SDK_CHECK_RECEIPT_RESULT = "allin_sdk_check_receipt_result";
    public static final String ALLIN_SDK_PAY_CANCEL_CLICK = "allin_sdk_pay_cancel_click";

    /**
     * Log tag used only by the verbose lines that logPayEvent and logLoginShowOrClick write.
     */
    private static final String TAG = "OpenSDKStatics";

    public static final String ALLIN_SDK_ENTER_OTP_CLICK = "allin_sdk_enter_OTP_click";
    public static final String ALLIN_SDK_MOBILE_NUMBER_INPUT_CLICK = "allin_sdk_mobile_number_input_click";
    public static final String ALLIN_SDK_MOBILE_NUMBER_LOGIN_NEXT_STEP_CLICK = "allin_sdk_mobile_number_login_next_step_click";
    public static final String ALLIN_SDK_PAY_PAGE_SHOW = "allin_pay_page_show";

    public static final String ALLIN_SDK_AUTO_LOGIN = "allin_sdk_auto_login";
    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_SHOW = "allin_sdk_anti_addication_popup_show";
    public static final String ALLIN_SDK_ANTI_ADDICATION_POPUP_CLICK = "allin_sdk_anti_addication_popup_click";

    public static final String ALLIN_SDK_GUEST_LOGIN_1_HOUR_POPUP_SHOW = "allin_sdk_guest_login_1_hour_popup_show";
    public static final String ALLIN_SDK_GUEST_LOGIN_1_HOUR_POPUP_CLICK = "allin_sdk_guest_login_1_hour_popup_click";
    public static final String ALLIN_SDK_RESEND_OTP_INPUT_CLICK = "allin_sdk_resend_OTP_input_click";
    public static final String ALLIN_SDK_LOGIN_PHONE_NUMBER_INPUT_SHOW = "allin_sdk_login_phone_number_input_show";

    public static final String ALLIN_SDK_GUEST_LOGIN_COUNTDOWN_POPUP_SHOW = "allin_sdk_guest_login_countdown_popup_show";
    public static final String ALLIN_SDK_GUEST_LOGIN_COUNTDOWN_POPUP_CLICK = "allin_sdk_guest_login_countdown_popup_click";

    public static final String ALLIN_SDK_LOGIN_MOBILE_QUICKLOGIN_SHOW = "allin_sdk_login_mobile_quicklogin_show";
    public static final String ALLIN_SDK_LOGIN_ENTER_OTP_RETURN_CLICK = "allin_sdk_login_enter_OTP_return_click";

    public static final String ALLIN_SDK_REALNAME_SHOW = "allin_sdk_realname_show";
    public static final String ALLIN_SDK_REAL_NAME_CANCEL = "allin_sdk_realname_cancel";

    public static final String ALLIN_SDK_PRIVACYLOGIN_REFUSE_CLICK = "allin_sdk_privacylogin_refuse_click";
    public static final String ALLIN_SDK_PRIVACYLOGIN_REFUSE_SHOW = "allin_sdk_privacylogin_refuse_show";
    public static final String ALLIN_SDK_PRIVACYLOGIN_POLICY_CLICK = "allin_sdk_privacylogin_policy_click";
    public static final String ALLIN_SDK_PRIVACYLOGIN_POLICY_SHOW = "allin_sdk_privacylogin_policy_show";

    public static final String ALLIN_SDK_MOBILE_QUICK_LOGIN_OPERATOR_RESULT = "allin_sdk_mobile_quick_login_operator_result";
    public static final String ALLIN_SDK_MOBILE_QUICK_LOGIN_FINAL_RESULT = "allin_sdk_mobile_quick_login_final_result";

    public static final String ALLIN_SDK_EXITAPP_SHOW = "allin_sdk_exitapp_show";
    public static final String ALLIN_SDK_PRIVACY_POLICY_SHOW = "allin_sdk_privacy_policy_show";
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE = "allin_sdk_privacy_policy_agree";
    public static final String ALLIN_SDK_PRIVACY_POLICY_UNUSED = "allin_sdk_privacy_policy_unused";
    public static final String ALLIN_SDK_PRIVACY_POLICY_AGREE_SYNC = "allin_sdk_privacy_policy_agree_sync";
    public static final String ALLIN_SDK_PRIVACY_POLICY_RECONFIRMATION = "allin_sdk_privacy_policy_reconfirmation";
    public static final String ALLIN_SDK_PRIVACY_POLICY_RECONFIRMATION_AGREE = "allin_sdk_privacy_policy_reconfirmation_agree";
    public static final String ALLIN_SDK_PRIVACY_PERMISSION_RESULT = "allin_sdk_privacy_permission_result";
    public static final String ALLIN_SDK_SECOND_AUTHORIZATION_SHOW = "allin_sdk_second_authorization_show";
    public static final String ALLIN_SDK_MANUAL_AUTHORIZATION_CLICK = "allin_sdk_manual_authorization_click";

    /**
     * Property key for the trace id; every reporter below except logAllinEvent, logAllinLiveEvent,
     * logPayEvent and logLoginShowOrClick writes it, overwriting any value the caller already put
     * under this key.
     */
    private static final String TRACE_ID="traceId";
    /**
     * These three codes are compared only in getErrorMsg, where each one selects a default message
     * when the caller gives none.
     */
    public static final int CODE_NETWORK_ERROR = 101; //网络异常
    public static final int CODE_SDK_INNER_ERROR = 102;
    public static final int CODE_UN_LOGIN_ERROR = 103;

    /**
     * Sends the caller's map to SDKReport unchanged, with no trace id added, so the caller decides
     * every property.
     */
    public static void logAllinEvent(String eventName, Map<String, String> properties) {
        SDKReport.report(eventName,properties);
    }

    /**
     * Passes a null map to the two-argument overload, so nothing is added at this level; the event
     * goes out with only what SDKReport itself attaches.
     */
    public static void logAllinLiveEvent(String eventName) {
        logAllinLiveEvent(eventName, null);
    }

    public static void logAllinLiveEvent(String eventName, HashMap<String, String> properties) {
        SDKReport.report(eventName,properties);
    }


    /**
     * Reports the final pay outcome under the fixed name "allin_sdk_pay" and tags it with the
     * current pay trace id read through getPayTraceId.
     */
    public static void logPayResult(Map<String, String> properties) {
        if (properties != null && properties.size() > 0) {
            // A non-empty map is changed in place, so the caller's map holds the traceId entry
            // after the call returns.
            properties.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        } else {
            // Both a null map and an empty one are replaced by a new map, so an empty map passed
            // in is left untouched and never sees the traceId.
            properties = new HashMap<>();
            properties.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        }
        SDKReport.report("allin_sdk_pay",properties);
    }



    /**
     * Unlike most helpers here, this one does not call SDKReport; it hands the event to
     * CommonConfigManager with RELATION_PAY and adds no trace id, then only logs what was sent.
     */
    public static void logPayEvent(String event, HashMap<String, String> properties) {
        CommonConfigManager.onStatisticsEvent(event, properties, StaticsRelation.RELATION_PAY);
        final StringBuilder sb = new StringBuilder();
        // For a map {a=1, b=2} the text is "{key:a,value:1key:b,value:2}", with no separator
        // between entries and in HashMap iteration order; a null or empty map gives an empty
        // string, so the log ends with "action:<event> ".
        if (properties != null && properties.size() > 0) {
            sb.append("{");
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                sb.append("key:").append(entry.getKey());
                sb.append(",value:").append(entry.getValue());
            }
            sb.append("}");
        }
        Log.v(TAG, " logPayEvent  action:" + event + " " + sb);
    }

    public static void logAllinLoginResult(Map<String, String> properties) {
        logAllinLoginResult(properties, false);
    }


    /**
     * Reports the login outcome under "allin_sdk_login" with the login trace id read through
     * getLoginTraceId; as in logPayResult, a non-empty caller map is changed in place and a null
     * or empty one is replaced.
     */
    public static void logAllinLoginResult(Map<String, String> properties, boolean isRegister) {
        if (properties != null && properties.size() > 0) {
            properties.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        } else {
            properties = new HashMap<>();
            properties.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        }
        // Always written after the trace id, so any "register" value the caller supplied is
        // replaced by "1" for true or "0" for false.
        properties.put("register", isRegister ? "1" : "0");
        SDKReport.report("allin_sdk_login",properties);
    }

    /**
     * Used when login starts from the SDK's own UI before a type is chosen; loginType is "-1"
     * here, a value the typed overload never produces.
     */
    public static void logLoginClickWithUI() {
        Map<String, String> properties = new HashMap<>(2);
        // Calls generateLoginTraceId rather than getLoginTraceId, so this click starts the login
        // trace id that later login events read.
        properties.put(TRACE_ID, TraceIdManager.getInstance().generateLoginTraceId());
        properties.put("loginType", "-1");
        SDKReport.report("allin_sdk_click_login",properties);
    }


    /**
     * Reports a login click for a known login type, calling generateLoginTraceId the same way as
     * logLoginClickWithUI, and turns the enum into the numeric string code sent as loginType; for
     * example GOOGLE gives "11" and EMAIL gives "99".
     */
    public static void logLoginClickWithType(UserType.Login type) {
        final Map<String, String> properties = new HashMap<>(2);
        properties.put(TRACE_ID, TraceIdManager.getInstance().generateLoginTraceId());
        // A null type skips the switch, so the event carries only the traceId and no loginType
        // key.
        if (type != null) {
            switch (type) {
                case PHONE:
                    properties.put("loginType", "3");
                    break;
                case WEIXIN:
                    properties.put("loginType", "5");
                    break;
                case QQ:
                    properties.put("loginType", "6");
                    break;
                case VISITOR:
                // VISITOR and STAND_ALONE share code "2", so the report cannot tell them apart.
                case STAND_ALONE:
                    properties.put("loginType", "2");
                    break;
                case CHANNEL:
                    properties.put("loginType", "1");
                    break;
                case QRCODE:
                    properties.put("loginType", "10");
                    break;
                case LINE:
                    properties.put("loginType", "16");
                    break;
                case EMAIL:
                    properties.put("loginType", "99");
                    break;
                case GOOGLE:
                    properties.put("loginType", "11");
                    break;
                case FACEBOOK:
                    properties.put("loginType", "12");
                    break;
                case TWITTER:
                    properties.put("loginType", "14");
                    break;
                case TapTap:
                    properties.put("loginType", "15");
                    break;
                // Enum values not listed above fall here and, like a null type, leave loginType
                // out of the event.
                default:
                    break;
            }
        }
        SDKReport.report("allin_sdk_click_login",properties);
    }

    /**
     * Marks the start of a client-side payment with the fixed pay_model "client" and the pay trace
     * id read through getPayTraceId.
     */
    public static void logPayStart() {
        Map<String, String> properties = new HashMap<>();
        properties.put("pay_model", "client");
        properties.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report("allin_sdk_pay_start",properties);
    }


    //转换为后台的loginType
    public static String channelToLoginType(String channelName) {
        // Maps a channel name to the loginType code: "ks" gives "1", "qq" gives "6", "wechat"
        // gives "5", and "visitor" or "ks_game_cloud" give "2", matching the codes
        // logLoginClickWithType uses for CHANNEL, QQ, WEIXIN and VISITOR. Calling equals on the
        // literal makes a null input safe, and any other name, for example "line", comes back
        // unchanged, so the result is not always numeric.
        if ("ks".equals(channelName)) {
            return "1";
        } else if ("qq".equals(channelName)) {
            return "6";
        } else if ("wechat".equals(channelName)) {
            return "5";
        } else if ("visitor".equals(channelName) || "ks_game_cloud".equals(channelName)) {
            return "2";
        }
        return channelName;
    }

    /**
     * Fills in a default message only when the code is one of the three constants and errorMsg is
     * null or empty (TextUtils.isEmpty covers both); any non-empty message is returned as is,
     * whatever the code.
     */
    private static String getErrorMsg(int errorCode, String errorMsg) {
        if (errorCode == CODE_NETWORK_ERROR && TextUtils.isEmpty(errorMsg)) {
            return "network error";
        } else if (errorCode == CODE_SDK_INNER_ERROR && TextUtils.isEmpty(errorMsg)) {
            return "sdk 内部错误";
        } else if (errorCode == CODE_UN_LOGIN_ERROR && TextUtils.isEmpty(errorMsg)) {
            return "未登录";
        }
        return errorMsg;
    }

    /**
     * Sends the event to CommonConfigManager with RELATION_LOGIN instead of SDKReport, adds no
     * trace id, and logs the map in the same "{key:..,value:..}" form as logPayEvent.
     */
    public static void logLoginShowOrClick(String event, HashMap<String, String> properties) {
        CommonConfigManager.onStatisticsEvent(event, properties, StaticsRelation.RELATION_LOGIN);
        final StringBuilder sb = new StringBuilder();
        if (properties != null && properties.size() > 0) {
            sb.append("{");
            for (Map.Entry<String, String> entry : properties.entrySet()) {
                sb.append("key:").append(entry.getKey());
                sb.append(",value:").append(entry.getValue());
            }
            sb.append("}");
        }
        Log.v(TAG, " logLoginShowOrClick  action:" + event + " " + sb);
    }

    /**
     * Supplies a new empty map rather than null, so onStatisticsEvent always receives a map from
     * this overload and the log shows no property text.
     */
    public static void logLoginShowOrClick(String event) {
        logLoginShowOrClick(event, new HashMap<String, String>());
    }

    /**
     * Reports that the game called the pay function, and calls generatePayTraceId, so the id that
     * later pay reporters read with getPayTraceId comes from this call.
     */
    public static void logPayFuncCall(PayModel payModel) {
        Map<String, String> properties = new HashMap<>();
        properties.put(TRACE_ID, TraceIdManager.getInstance().generatePayTraceId());
        if (payModel != null) {
            // Null or empty order and product ids are sent as empty strings, so when payModel is
            // present both keys always appear; a null payModel leaves both keys out.
            properties.put("thirdPartyTradeNo", TextUtils.isEmpty(payModel.getOrderId()) ? "" : payModel.getOrderId());
            properties.put("productId", TextUtils.isEmpty(payModel.getProductId()) ? "" : payModel.getProductId());
        }
        SDKReport.report("game_call_allin_pay_func",properties);
    }

    /**
     * Only a null map is replaced; an empty or non-empty map from the caller is changed in place
     * to carry the current pay trace id, unlike logPayResult, which replaces an empty map.
     */
    public static void logAllinPayEvent(String eventName, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report(eventName,properties);
    }

    /**
     * Same pattern as logAllinPayEvent but reads the login trace id, so it should run after a
     * login click has called generateLoginTraceId for the event to join that flow.
     */
    public static void logAllinLoginShowOrClickEvent(String eventName, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        SDKReport.report(eventName,properties);
    }

    /**
     * Tags an update-flow event with the update trace id read through getUpdateTraceId; a null map
     * is replaced and any other map is changed in place.
     */
    public static void logAllinUpdateEvent(String eventName, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(TRACE_ID, TraceIdManager.getInstance().getUpdateTraceId());
        SDKReport.report(eventName,properties);
    }

    /**
     * Entry point of the update flow: it calls generateUpdateTraceId, so it comes before
     * logAllinUpdateEvent calls that read the id with getUpdateTraceId.
     */
    public static void logAllinBeginUpdateEvent(String eventName, Map<String, String> properties) {
        if (properties == null) {
            properties = new HashMap<>();
        }
        properties.put(TRACE_ID, TraceIdManager.getInstance().generateUpdateTraceId());
        SDKReport.report(eventName,properties);
    }

    //关于隐私弹框的上报
    public static void privacyDialogEvent(String eventName, Map<String, String> properties) {
        // Privacy dialog events follow the same null handling as the other helpers, but
        // TraceIdManager is never consulted for them.
        if (properties == null) {
            properties = new HashMap<>();
        }
        // The traceId key is written with a fixed value, so the key is always present and any
        // caller value under it is replaced.
        properties.put(TRACE_ID, "");
        SDKReport.report(eventName,properties);
    }

    /**
     * Builds a new map on every call, so no caller map is changed; the raw Map type lets String
     * values go in without generics.
     */
    public static void logPreparePayResult(int result, String errMsg, String outOrderId) {
        Map properties = new HashMap();
        // The result code doubles as the key for getErrorMsg: result 101 with an empty errMsg
        // sends result "101" and errorMsg "network error", while result 101 with errMsg "timeout"
        // keeps "timeout".
        properties.put("result", result + "");
        properties.put("errorMsg", getErrorMsg(result, errMsg));
        // Concatenating with "" turns a null outOrderId into the text "null" instead of a null
        // value.
        properties.put("outTradeNo", outOrderId + "");
        properties.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        SDKReport.report("allin_sdk_prepare_pay_result",properties);
    }
}
