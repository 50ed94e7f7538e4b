/*
 * Static bridge that the overseas login code uses to reach shared SDK state. It reads the
 * login-type switches from the global properties and forwards config queries. It also turns a
 * server login response into a GameLoginResponse and maps numeric error codes to localized text.
 * getErrorMsg passes the Context stored by setContext to ResourceManager, so GoogleSDK.initSDK has
 * to call setContext before any message is looked up. The code getters at the end return the
 * values that getErrorMsg compares against.
 */
package com.kwai.google;

import android.content.Context;
import android.text.TextUtils;

import com.kwai.common.GlobalData;
import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.config.ConfigTask;
import com.kwai.common.internal.manager.ResourceManager;
import com.kwai.common.login.GameLoginResponse;
import com.kwai.common.login.GameToken;
import com.kwai.common.login.KwaiTouristsUserInfo;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.user.User;
import com.kwai.common.utils.LanguageUtil;
import com.kwai.google.bean.login.BaseLoginResponse;

import java.util.Properties;

import org.json.JSONObject;

public class AllinApiProxy {
    /**
     * Application context shared by all static callers; it is set from GoogleSDK.initSDK and read
     * only through getContext.
     */
    private static Context mContext;

    public static Context getContext (){
        return mContext;
    }

    public static void setContext(Context context){
        mContext = context;
    }

    public static boolean isBlackTag(){
        return CommonConfig.getInstance().isBlackTag();
    }

    public static int getLogoType(){
        return CommonConfig.getInstance().getLogoType();
    }

    public static boolean isChineseMainlandLanguage(){
        return LanguageUtil.isChineseMainland();
    }

    /**
     * All the switch methods follow one rule: with no properties object the switch defaults to
     * true, but if the properties exist and lack the key, Boolean.valueOf(null) gives false and
     * that login type is off; only the text "true", in any letter case, turns it on.
     */
    public static boolean isTouristAllow(){
        Properties p = getProperties();
        if (p != null){
            return Boolean.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_TOURIST_ALLOW));
        }
        return true;
    }

    public static boolean isFacebookAllow(){
        Properties p = getProperties();
        if (p != null){
            return Boolean.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_FACEBOOK_ALLOW));
        }
        return true;
    }

    public static boolean isGoogleAllow(){
        Properties p = getProperties();
        if (p != null){
            return Boolean.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_GOOGLE_ALLOW));
        }
        return true;
    }

    public static boolean isTwitterAllow(){
        Properties p = getProperties();
        if (p != null){
            return Boolean.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_TWITTER_ALLOW));
        }
        return true;
    }

    public static boolean isTestAllow(){
        Properties p = getProperties();
        if (p != null){
            return Boolean.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_TEST_ALLOW));
        }
        return true;
    }

    /**
     * With properties present but no key, String.valueOf gets a null String and returns the
     * four-letter text "null"; only absent properties give a real null.
     */
    public static String getLoginOrder(){
        Properties p = getProperties();
        if (p != null){
            return String.valueOf(p.getProperty(KwaiOverseaConstant.PARAM_NAME_LOGIN_ORDER));
        }
        return null;
    }

    private static Properties getProperties(){
        return GlobalData.getProperties();
    }

    public static boolean isCreateAccountForVisitor(){
        return ConfigTask.isCreateAccountForVisitor();
    }

    /**
     * The result code and message are copied first, so if a later step throws (for example on
     * unparsable origin JSON), the response keeps its error fields but has no game token.
     */
    public static GameLoginResponse toGameLoginResponse(BaseLoginResponse loginResponse){
        GameLoginResponse response = new GameLoginResponse();
        try {
            response.setErrorCode(loginResponse.getResult());
            response.setErrorMsg(loginResponse.getError_msg());
            GameToken gameToken = new GameToken(loginResponse.getGame_id(),loginResponse.getGame_token(),loginResponse.getToken_sign()
                    ,loginResponse.isTourist(),false,loginResponse.isLoginByRefreshToken(),loginResponse.isNew_user());
            gameToken.setResultCode(loginResponse.getResult());
            gameToken.setSubmitDelete(loginResponse.isIs_submit_delete());
            gameToken.setDeleteLastTime(loginResponse.getDelete_last_time());
            gameToken.setTouristWithAccount(loginResponse.isTouristWithAccount());

            // The addiction, certification and tourist-account blocks are read from the raw JSON
            // kept in the response, not from typed getters.
            JSONObject originJson = new JSONObject(loginResponse.getOriginJSON());

            // optString returns an empty string for a missing key, so a block the server leaves
            // out is skipped rather than causing an error.
            String addictionJson = originJson.optString("addiction");
            if (!TextUtils.isEmpty(addictionJson)){
                AddictionInfo addictionInfo = AddictionInfo.toAddictionInfo(new JSONObject(addictionJson));
                if (addictionInfo != null){
                    gameToken.setAddictionInfo(addictionInfo);
                }
            }

            String certificationJson = originJson.optString("certification");
            if (!TextUtils.isEmpty(certificationJson)){
                CertificationInfo info = CertificationInfo.toCertificationInfo(new JSONObject(certificationJson));
                if (info != null){
                    gameToken.setCertificationInfo(info);
                }
            }

            // optString on a nested object returns its JSON text, which is parsed again here; user
            // and password fall back to empty strings.
            String touristsUserInfo = originJson.optString("game_cloud_user");
            if (!TextUtils.isEmpty(touristsUserInfo)){
                JSONObject jsonObject = new JSONObject(touristsUserInfo);
                String user = jsonObject.optString("user","");
                String password = jsonObject.optString("password","");

                KwaiTouristsUserInfo kwaiTouristsUserInfo = new KwaiTouristsUserInfo();
                kwaiTouristsUserInfo.setUser(user);
                kwaiTouristsUserInfo.setPassword(password);
                gameToken.setTouristsUserInfo(kwaiTouristsUserInfo);
            }
            gameToken.setLoginType(loginResponse.getLoginType());
            // The token is attached only after every optional block has parsed, so callers get
            // either a complete token or none.
            response.setGameToken(gameToken);
        }catch (Exception e){
            e.printStackTrace();
        }

        return response;
    }

    /**
     * Resolution order: a non-empty defaultMsg always wins; then known codes map to resource
     * strings; -1 gives an empty string; any other code gives null, or the generic login-error
     * template when retDefaultMsg is true. For example, code 42 with retDefaultMsg true formats
     * that template with "42".
     */
    public static String getErrorMsg(int errorCode,String defaultMsg, boolean retDefaultMsg) {
        if (!TextUtils.isEmpty(defaultMsg)) {
            return defaultMsg;
        }
        if (errorCode == -1000) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_check_network");
        }
        if (errorCode == AllinApiProxy.getParamErrorCode()) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_http_error_param");
        }
        if (errorCode == AllinApiProxy.getNetTimeOutCode()) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_http_timeout");
        }

        // Zero is treated as a server error here, while getServerSuccessCode returns 1.
        if (errorCode == 0) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_server_error");
        }
        if (errorCode == -1003) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_no_token");
        }
        if (errorCode == -1004) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_token_expired");
        }
        if (errorCode == 100200100) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_server_error_param");
        }
        if (errorCode == 100200500) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_server_inner_error");
        }
        if (errorCode == 100201000) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_server_bind_error");
        }
        if (errorCode == 100201001) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_server_login_expired");
        }
        if (errorCode == 100201101) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_bind_fail_has_bind_ther_account");
        }
        if (errorCode == 100201102) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_bind_fail_this_account_has_bind");
        }
        if (errorCode == 100202000) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_login_user_error");
        }
        if (errorCode == 100202001) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_login_user_expired");
        }
        if (errorCode == AllinApiProxy.getUserBannedCode()) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_login_user_banned");
        }        
        
         // The multi-login code shows the same user-expired text as 100202001.
         if (errorCode == AllinApiProxy.getMultiLoginErrorCode()) {
            return ResourceManager.getString(getContext(), "kwai_oversea_opensdk_login_user_expired");
        }        
        
         if (errorCode == -1) {
            return "";
        }
        // Returning null lets callers tell an unknown code apart from the -1 case, which returns
        // an empty string.
        if (!retDefaultMsg){
            return null;
        }
        return String.format(ResourceManager.getString(getContext(), "kwai_oversea_opensdk_login_error"), errorCode + "");
    }

    public static User getLoginUser(){
        return KwaiUserDispatcher.getInstance().getUserInfo();
    }

    /**
     * getErrorMsg compares against these getters, so changing a value changes which message it
     * picks.
     */
    public static int getParamErrorCode() {
        return -1001;
    }

    public static int getNetTimeOutCode(){
        return -10002;
    }

    public static int getServerSuccessCode() {
        return 1;
    }
    
    public static int getUserBannedCode() {
        return 100201116;
    }

    public static int getMultiLoginErrorCode(){
        return 100201002;
    }

    public static String getTouristLoginType(){
        return "visitor";
    }



}
