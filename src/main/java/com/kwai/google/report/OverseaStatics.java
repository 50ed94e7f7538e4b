/*
 * Builds string-keyed event maps and hands them to the SDK reporting layer for overseas login,
 * account-management, backup-account and email flows. Each reporting method creates or takes a
 * HashMap, usually stamps it with a trace id from TraceIdManager, and passes it with an event name
 * either to SDKReport.report or to Statics.logAllinLoginShowOrClickEvent. The class keeps no state
 * of its own: all fields are static constants and all methods are static, so calls can come in any
 * order. Which trace id is attached depends on the method: the general one, the pay one or the
 * login one.
 */
package com.kwai.google.report;

import android.text.TextUtils;

import com.kwai.common.internal.report.SDKReport;
import com.kwai.common.internal.report.Statics;
import com.kwai.common.pay.TraceIdManager;
import com.kwai.opensdk.allin.login.KwaiLoginType;

import java.util.HashMap;

public class OverseaStatics {
    private static final String TAG = "OverseaStatics";

    /**
     * Map key under which each trace id is stored; overseaReport is the only reporter here that
     * does not add it.
     */
    private static final String TRACE_ID = "traceId";

    /**************************************allin谷歌登录日志上报 start *********************************************/
    public static final String ALLIN_GOOGLE_LOGIN_CLICK = "allin_sdk_google_login_click";
    /**
     * Event names sent as the report key; the Google and Facebook groups mirror each other, so
     * each login step has one name per provider, picked by loginType in the methods below.
     */
    public static final String ALLIN_GOOGLE_SERVER_LOGIN = "allin_sdk_google_server_login";
    public static final String ALLIN_GOOGLE_SERVER_LOGIN_RESULT = "allin_sdk_google_server_login_result";
    public static final String ALLIN_GOOGLE_LOGIN_AUTH_RESULT = "allin_sdk_google_login_auth_result";
    /**************************************allin谷歌登录日志上报 end *********************************************/

    /**************************************allin Facebook登录日志上报 start *********************************************/
    public static final String ALLIN_FACEBOOK_LOGIN_CLICK = "allin_sdk_facebook_login_click";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN = "allin_sdk_facebook_server_login";
    public static final String ALLIN_FACEBOOK_SERVER_LOGIN_RESULT = "allin_sdk_facebook_server_login_result";
    public static final String ALLIN_FACEBOOK_LOGIN_AUTH_RESULT = "allin_sdk_facebook_login_auth_result";
    /**************************************allin Facebook登录日志上报 end *********************************************/

    /***************************************点击更多登录方式 start**************************************/
    public static final String ALLIN_SDK_CLICK_LOGIN_MORE_OPTIONS = "allin_sdk_click_login_more_options";// 点击更多登录方式
    /**
     * Both more-options events carry the general trace id, not the login one; see the two methods
     * that send them.
     */
    public static final String ALLIN_SDK_LOGIN_MORE_OPTIONS_SHOW = "allin_sdk_login_more_options_show";// 登录更多方式展示
    /***************************************点击更多登录方式 end**************************************/

    /***************************************账号管理 start**************************************/
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_SHOW = "allin_sdk_account_mannagement_link_email_show";// 账号管理 邮箱绑定操作页
    /**
     * Within this class, these account-management keys can reach a report only through the key
     * parameter of logEmailResult or overseaReport.
     */
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_input_click";// 账号管理 邮箱绑定操作页-填入邮箱
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_link_email_cancel_click";// 账号管理 邮箱绑定操作页-取消
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_next_click";// 账号管理 邮箱绑定操作页-点击下一步
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_next_result";// 账号管理 邮箱绑定操作页-点击下一步后的结果

    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_SHOW = "allin_sdk_account_mannagement_link_email_verifycode_show";// 账号管理 邮箱绑定操作页-邮箱验证码展示
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_input_click";// 账号管理 邮箱绑定操作页-填入邮箱验证码
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_CLOSE_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_close_click";// 账号管理 邮箱绑定操作页-点关闭
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_resend_click";// 账号管理 邮箱绑定操作页-点重新发送
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_link_email_verifycode_next_click";// 账号管理 邮箱绑定操作页-点击下一步
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_link_email_verifycode_next_result";// 账号管理 邮箱绑定操作页-点击下一步后结果

    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_SHOW = "allin_sdk_account_mannagement_link_email_repeat_show";// 账号管理 邮箱已经绑定过了
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_LINK_EMAIL_REPEAT_CONFIRM_CLICK = "allin_sdk_account_mannagement_link_email_repeat_confirm_click";// 账号管理 邮箱已经绑定过了-结果



    /**
     * The unlink page has no separate email-input step; its names go straight to verify-code
     * input.
     */
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_SHOW = "allin_sdk_account_mannagement_unlink_email_show";// 账号管理 邮箱解绑操作页
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_INPUT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_input_click";// 账号管理 邮箱解绑操作页-填入邮箱验证码
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_CANCEL_CLICK = "allin_sdk_account_mannagement_unlink_email_cancel_click";// 账号管理 邮箱解绑操作页-点取消
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_next_click";// 账号管理 邮箱解绑操作页-点击下一步
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_NEXT_RESULT = "allin_sdk_account_mannagement_unlink_email_verifycode_next_result";// 账号管理 邮箱解绑操作页-点击下一步后结果
    public static final String ALLIN_SDK_LOGIN_ACCOUNT_MANNAGEMENT_UNLINK_EMAIL_VERIFYCODE_RESEND_CLICK = "allin_sdk_account_mannagement_unlink_email_verifycode_resend_click";// 账号管理 邮箱解绑操作页-点重新发送

    /***************************************账号管理 end**************************************/


    /***************************************备用账号 start*************************************/
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SHOW = "allin_sdk_backup_account_show";// 直接申请备用账号展示
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_INPUT_CLICK = "allin_sdk_backup_account_input_click";// 直接申请备用账号页-填入邮箱
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_CANCEL_CLICK = "allin_sdk_backup_account_cancel_click";// 直接申请备用账号页-取消

    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_CLICK = "allin_sdk_backup_account_next_click";// 直接申请备用账号页-点击下一步
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_NEXT_RESULT = "allin_sdk_backup_account_next_result";// 直接申请备用账号页-点击下一步后结果

    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_SHOW = "allin_sdk_backup_account_verifycode_show";// 直接申请备用账号显示-邮箱验证码展示
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_INPUT_CLICK = "allin_sdk_backup_account_verifycode_input_click";// 直接申请备用账号页-填入邮箱验证码
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_CANCEL_CLICK = "allin_sdk_backup_account_verifycode_cancel_click";// 直接申请备用账号页-点关闭
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_RESEND_CLICK = "allin_sdk_backup_account_verifycode_resend_click";// 直接申请备用账号页-点重新发送
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_VERIFYCODE_NEXT_CLICK = "allin_sdk_backup_account_verifycode_next_click";// 直接申请备用账号页-点击下一步

    /**
     * Confirmation step for a backup account; three names cover showing the page and its two
     * buttons.
     */
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_SHOW = "allin_sdk_backup_account_sure_show";// 通过代理商确认一次备用账号展示
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CONFIRM_CLICK = "allin_sdk_backup_account_sure_confirm_click";// 通过代理商确认一次备用账号-点确定打码后的备用账号
    public static final String ALLIN_SDK_BACKUP_ACCOUNT_SURE_CANCEL_CLICK = "allin_sdk_backup_account_sure_cancel_click";// 通过代理商确认一次备用账号-点已向代理商申请
    /***************************************备用账号 end*************************************/


    /*****************公用部分start*****************/
    public static void logAllinMoreOptionsLoginEvent() {// 点击更多登录方式
        // A fresh map per call keeps events from sharing entries; the trace id comes from
        // getTraceId, the general id, unlike the login methods below.
        HashMap<String, String> map = new HashMap<>();
        map.put(TRACE_ID, TraceIdManager.getInstance().getTraceId());
        SDKReport.report(ALLIN_SDK_CLICK_LOGIN_MORE_OPTIONS, map);
    }

    /**
     * Same shape as the click reporter above, differing only in the event name.
     */
    public static void logAllinMoreOptionsShowEvent() {// 登录更多方式展示
        HashMap<String, String> map = new HashMap<>();
        map.put(TRACE_ID, TraceIdManager.getInstance().getTraceId());
        SDKReport.report(ALLIN_SDK_LOGIN_MORE_OPTIONS_SHOW, map);
    }

    /**
     * Sends eventValue with the integer outcome as a decimal string plus the pay trace id; e.g. i
     * = -1 puts "result" -> "-1". There is no check on eventValue, unlike the empty-key guard in
     * overseaReport.
     */
    public static void logEmailResult(int i, String eventValue) {
        HashMap<String, String> map = new HashMap<>();
        map.put("result", "" + i);
        map.put(TRACE_ID, TraceIdManager.getInstance().getPayTraceId());
        // Sent through SDKReport.report directly, not through the Statics login-event wrapper.
        SDKReport.report(eventValue, map);
    }


    /*****************公用部分end*****************/

    /****************************** allin 海外三方登录上报 start ********************************************/
    /**
     * google or facebook oauth login result
     *
     * @param loginType type of loginType
     */
    public static void overseaThirdLoginResult(KwaiLoginType loginType, HashMap<String, String> map) {
        // A null map is replaced so the trace id can still be added; a non-null map is changed in
        // place, so the caller's map ends up holding traceId.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        // Only GOOGLE and FACEBOOK report; any other login type, or null, leaves the map filled
        // but sends nothing.
        if (loginType == KwaiLoginType.GOOGLE) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_GOOGLE_LOGIN_AUTH_RESULT, map);
        } else if (loginType == KwaiLoginType.FACEBOOK) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_FACEBOOK_LOGIN_AUTH_RESULT, map);
        }
    }

    /**
     * google or facebook server login
     *
     * @param loginType type of loginType
     */
    public static void overseaServerLogin(KwaiLoginType loginType) {
        // Always a new map, so the event carries only the login trace id.
        HashMap<String, String> map = new HashMap<>();
        map.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        // Same two-way choice as overseaThirdLoginResult: other login types send nothing.
        if (loginType == KwaiLoginType.GOOGLE) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_GOOGLE_SERVER_LOGIN, map);
        } else if (loginType == KwaiLoginType.FACEBOOK) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_FACEBOOK_SERVER_LOGIN, map);
        }
    }

    /**
     * google or facebook server login result
     *
     * @param loginType type of loginType
     */
    public static void overseaServerLoginResult(KwaiLoginType loginType, HashMap<String, String> map) {
        // As in overseaThirdLoginResult, the caller's map gains the login trace id in place before
        // sending.
        if (map == null) {
            map = new HashMap<>();
        }
        map.put(TRACE_ID, TraceIdManager.getInstance().getLoginTraceId());
        if (loginType == KwaiLoginType.GOOGLE) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_GOOGLE_SERVER_LOGIN_RESULT, map);
        } else if (loginType == KwaiLoginType.FACEBOOK) {
            Statics.logAllinLoginShowOrClickEvent(ALLIN_FACEBOOK_SERVER_LOGIN_RESULT, map);
        }
    }

    /**
     * Generic sender for any key; no trace id is added, so a caller that wants one must put it in
     * the map itself.
     */
    public static void overseaReport(String key, HashMap<String, String> map) {
        // TextUtils.isEmpty covers both null and empty, so either returns before reporting; e.g.
        // key "" sends nothing.
        if (TextUtils.isEmpty(key)) {
            return;
        }
        // A null map becomes an empty one so the event still goes out, with no fields.
        if (map == null) {
            map = new HashMap<>();
        }
        // Goes through the same Statics call as the login methods, not the SDKReport.report used
        // by the methods in the shared section.
        Statics.logAllinLoginShowOrClickEvent(key, map);
    }
    /****************************** allin 海外三方登录上报 end ********************************************/


}
