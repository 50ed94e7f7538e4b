package com.kwai.common.login;

import android.text.TextUtils;

import com.kwai.common.antiaddict.AddictionInfo;
import com.kwai.common.antiaddict.CertificationInfo;
import com.kwai.common.internal.gson.Gson;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.opensdk.allin.login.KwaiLoginType;

/**
 * The login token of a game account as the server issued it: game id, game token and its sign,
 * open id and uid, the result code and message of the login, how the login happened (login type,
 * visitor, refresh token), and what came with it (certification, anti-addiction, pending account
 * deletion, visitor cloud account). toJSON gives all fields under these names.
 */
public class GameToken {
    private String game_id;
    private String game_token;
    private String token_sign;
    private String open_id;
    private String uid;
    private boolean new_user;
    private boolean tourist;
    private boolean local_token;
    private boolean login_by_refresh_token;
    private String login_type;
    private int result_code;
    private String error_msg;
    private boolean is_submit_delete;
    private long delete_last_time;
    private boolean tourist_with_account;
    private CertificationInfo certification;
    private AddictionInfo addiction;
    private KwaiTouristsUserInfo game_cloud_user;

    /**
     * Takes ids, token, sign, open id, uid, the new-user flag, the result and its message, and the
     * certification and anti-addiction parts from a server login answer.
     */
    public GameToken(GameLoginBean bean, boolean tourist, boolean localToken,
                     boolean loginByRefreshToken) {
        this(bean.getGame_id(), bean.getGame_token(), bean.getToken_sign(), tourist, localToken,
                loginByRefreshToken, bean.isNew_user());
        this.open_id = bean.getOpen_id();
        this.uid = bean.getUid();
        this.result_code = bean.getResult();
        this.error_msg = bean.getErrorMsg();
        GameLoginBean.CertificationBean certificationBean = bean.getCertification();
        if (certificationBean != null) {
            CertificationInfo certificationInfo = new CertificationInfo();
            certificationInfo.setCanClose(certificationBean.isCanClose());
            certificationInfo.setMessage(certificationBean.getMessage());
            certificationInfo.setCertificate(certificationBean.isCertificate());
            certificationInfo.setRemind(certificationBean.isRemind());
            this.certification = certificationInfo;
        }
        GameLoginBean.AddictionBean addictionBean = bean.getAddiction();
        if (addictionBean != null) {
            AddictionInfo addictionInfo = new AddictionInfo();
            addictionInfo.setStatus(addictionBean.getStatus());
            addictionInfo.setRemindStatus(addictionBean.getRemind_status());
            addictionInfo.setMessage(addictionBean.getMessage());
            addictionInfo.setInterval(addictionBean.getInterval());
            addictionInfo.setCanClose(addictionBean.isCanClose());
            addictionInfo.setAnonymous(addictionBean.isAnonymous());
            if (addictionBean.getRemind_way() != null) {
                addictionInfo.setRemindWay(addictionBean.getRemind_way().getType());
            }
            this.addiction = addictionInfo;
        }
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean tourist,
                     boolean localToken, boolean loginByRefreshToken) {
        this(gameId, gameToken, tokenSign, tourist, localToken, loginByRefreshToken, false);
    }

    public GameToken(String gameId, String gameToken, String tokenSign, boolean tourist,
                     boolean localToken, boolean loginByRefreshToken, boolean newUser) {
        this.game_id = gameId;
        this.game_token = gameToken;
        this.token_sign = tokenSign;
        this.tourist = tourist;
        this.local_token = localToken;
        this.login_by_refresh_token = loginByRefreshToken;
        this.new_user = newUser;
    }

    public String getGameId() {
        return game_id;
    }

    public String getGameToken() {
        return game_token;
    }

    public String getTokenSign() {
        return token_sign;
    }

    public String getOpenId() {
        return open_id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isNewUser() {
        return new_user;
    }

    public boolean isTourist() {
        return tourist;
    }

    public boolean isLoginByRefreshToken() {
        return login_by_refresh_token;
    }

    /**
     * The platform name of the login, e.g. "visitor" or "google"; null until set.
     */
    public String getLoginType() {
        return login_type;
    }

    public void setLoginType(String loginType) {
        this.login_type = loginType;
    }

    /**
     * The login type for reports: the platform name, or KwaiLoginType.UNKNOWN's "-1" when none is
     * known.
     */
    public String getKwaiLoginType() {
        return TextUtils.isEmpty(login_type) ? KwaiLoginType.UNKNOWN.value() : login_type;
    }

    /**
     * 1 is a successful login.
     */
    public int getResultCode() {
        return result_code;
    }

    public void setResultCode(int resultCode) {
        this.result_code = resultCode;
    }

    public String getErrorMsg() {
        return error_msg;
    }

    /**
     * True while the account is marked for deletion.
     */
    public boolean isSubmitDelete() {
        return is_submit_delete;
    }

    public void setSubmitDelete(boolean submitDelete) {
        this.is_submit_delete = submitDelete;
    }

    /**
     * Time left before a marked account is deleted.
     */
    public long getDeleteLastTime() {
        return delete_last_time;
    }

    public void setDeleteLastTime(long deleteLastTime) {
        this.delete_last_time = deleteLastTime;
    }

    public boolean isTouristWithAccount() {
        return tourist_with_account;
    }

    public void setTouristWithAccount(boolean touristWithAccount) {
        this.tourist_with_account = touristWithAccount;
    }

    public CertificationInfo getCertificationInfo() {
        return certification;
    }

    public void setCertificationInfo(CertificationInfo certificationInfo) {
        this.certification = certificationInfo;
    }

    public AddictionInfo getAddictionInfo() {
        return addiction;
    }

    public void setAddictionInfo(AddictionInfo addictionInfo) {
        this.addiction = addictionInfo;
    }

    public void setTouristsUserInfo(KwaiTouristsUserInfo touristsUserInfo) {
        this.game_cloud_user = touristsUserInfo;
    }

    /**
     * All fields as JSON under the field names; null fields are left out.
     */
    public String toJSON() {
        return new Gson().toJson(this);
    }
}
