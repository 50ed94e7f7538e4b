package com.kwai.google.bean.login;

import com.google.gson.annotations.SerializedName;
import com.kwai.google.bean.BaseResponse;

/**
 * A login answer of the user host (refresh token, third-party, guest and email logins): the game
 * account and its tokens next to result and error_msg. The raw answer is kept through setJson, so
 * AllinApiProxy can read the sections this bean has no fields for (addiction, certification,
 * game_cloud_user). loginByRefreshToken is the client's own mark and is never read from the answer.
 */
public class BaseLoginResponse extends BaseResponse {
    private String game_id;
    private String game_token;
    private String refresh_token;
    private String token_sign;
    /**
     * Server time of the answer, in milliseconds; 0 when absent.
     */
    private long ts;
    private boolean tourist;
    private boolean new_user;
    private boolean is_submit_delete;
    /**
     * Time left before a pending deletion takes effect, in milliseconds.
     */
    private long delete_last_time;
    private boolean touristWithAccount;
    /**
     * The platform the account signed in with ("google", "facebook", "visitor", ...). Callers set
     * it themselves where they know it better than the answer does.
     */
    @SerializedName("login_type")
    private String loginType;

    private transient boolean loginByRefreshToken;
    private transient String originJSON;

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_token() {
        return game_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public String getToken_sign() {
        return token_sign;
    }

    public long getTs() {
        return ts;
    }

    public boolean isTourist() {
        return tourist;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public boolean isIs_submit_delete() {
        return is_submit_delete;
    }

    public long getDelete_last_time() {
        return delete_last_time;
    }

    public boolean isTouristWithAccount() {
        return touristWithAccount;
    }

    public String getLoginType() {
        return loginType;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isLoginByRefreshToken() {
        return loginByRefreshToken;
    }

    public void setLoginByRefreshToken(boolean loginByRefreshToken) {
        this.loginByRefreshToken = loginByRefreshToken;
    }

    /**
     * The raw JSON of the answer; null for a response built on the client (a failure).
     */
    public String getOriginJSON() {
        return originJSON;
    }

    /**
     * Called by KwaiHttp with the raw answer it parsed this bean from.
     */
    public void setJson(String json) {
        this.originJSON = json;
    }
}
