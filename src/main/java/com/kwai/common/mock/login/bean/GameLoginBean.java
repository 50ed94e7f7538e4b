/*
 * Holds a game login response: ids, tokens and signature, a numeric result, error text, passport
 * info, and nested real-name certification and anti-addiction data. Almost every accessor reads or
 * writes its field directly. getUid and getErrorMsg turn null or empty values into "", and
 * isSuccess counts only result 1 as success. The nested CertificationBean, AddictionBean and
 * RemindWayBean are plain holders whose unset fields keep Java defaults: false, 0 or null.
 */
package com.kwai.common.mock.login.bean;

import android.text.TextUtils;

public class GameLoginBean {

    /**
     * Read through getErrorMsg, which never returns null.
     */
    private String error_msg;
    /**
     * CertificationBean:  实名认证模块
     * AddictionBean: 防沉迷模块
     */
    private CertificationBean certification;
    private AddictionBean addiction;

    /**
     * These id and token getters return the stored value as is, which may be null.
     */
    private String game_id;
    private String game_token;
    private String open_id;
    private String uid;
    private boolean new_user;
    /**
     * Starts as an empty object, so getPassportInfoBean returns non-null unless the setter is
     * given null.
     */
    private PassportInfoBean passportInfoBean = new PassportInfoBean();
    /**
     * isSuccess is true only when this is 1; the default 0 counts as failure.
     */
    private int result;
    private String token_sign;
    private String ks_openid;
    private String refresh_token;

    public String getToken_sign() {
        return token_sign;
    }

    public void setToken_sign(String token_sign) {
        this.token_sign = token_sign;
    }

    public String getKs_openid() {
        return ks_openid;
    }

    public void setKs_openid(String ks_openid) {
        this.ks_openid = ks_openid;
    }

    public PassportInfoBean getPassportInfoBean() {
        return passportInfoBean;
    }

    public void setPassportInfoBean(PassportInfoBean passportInfoBean) {
        this.passportInfoBean = passportInfoBean;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getGame_id() {
        return game_id;
    }

    public void setGame_id(String game_id) {
        this.game_id = game_id;
    }

    public String getGame_token() {
        return game_token;
    }

    public void setGame_token(String game_token) {
        this.game_token = game_token;
    }

    public String getOpen_id() {
        return open_id;
    }

    public void setOpen_id(String open_id) {
        this.open_id = open_id;
    }

    public String getUid() {
        // Both null and "" become "", so callers can concatenate or compare the result without a
        // null check.
        if (TextUtils.isEmpty(uid)) {
            return "";
        }
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public boolean isNew_user() {
        return new_user;
    }

    public void setNew_user(boolean new_user) {
        this.new_user = new_user;
    }

    public String getErrorMsg() {
        // Same null-to-empty rule as getUid, so a missing message reads as "".
        if (TextUtils.isEmpty(error_msg)) {
            return "";
        }
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public CertificationBean getCertification() {
        return certification;
    }

    public void setCertification(CertificationBean certification) {
        this.certification = certification;
    }

    public AddictionBean getAddiction() {
        return addiction;
    }

    public void setAddiction(AddictionBean addiction) {
        this.addiction = addiction;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public boolean isSuccess() {
        // Exact match: a result of 0, 2 or -1 all give false.
        return result == 1;
    }

    /**
     * Unset booleans such as certificate, remind and canClose read as false, and unset strings
     * read as null.
     */
    public static class CertificationBean {

        private String title;
        private boolean certificate;
        private String message;
        private boolean remind;
        private String subTitle;
        private String subMessage;
        private boolean canClose;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public boolean isCertificate() {
            return certificate;
        }

        public void setCertificate(boolean certificate) {
            this.certificate = certificate;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isRemind() {
            return remind;
        }

        public void setRemind(boolean remind) {
            this.remind = remind;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getSubMessage() {
            return subMessage;
        }

        public void setSubMessage(String subMessage) {
            this.subMessage = subMessage;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }
    }

    /**
     * Unset numbers read as 0, booleans as false, and message and remind_way as null.
     */
    public static class AddictionBean {

        private int status;
        private int gameTimeLeft;
        private String message;
        private boolean anonymous;
        private int remind_status;
        private boolean canClose;
        private long interval;
        /**
         * May be null, so callers must check it before reading its type.
         */
        private RemindWayBean remind_way;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getGameTimeLeft() {
            return gameTimeLeft;
        }

        public void setGameTimeLeft(int gameTimeLeft) {
            this.gameTimeLeft = gameTimeLeft;
        }

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public boolean isAnonymous() {
            return anonymous;
        }

        public void setAnonymous(boolean anonymous) {
            this.anonymous = anonymous;
        }

        public int getRemind_status() {
            return remind_status;
        }

        public void setRemind_status(int remind_status) {
            this.remind_status = remind_status;
        }

        public boolean isCanClose() {
            return canClose;
        }

        public void setCanClose(boolean canClose) {
            this.canClose = canClose;
        }

        public long getInterval() {
            return interval;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        public RemindWayBean getRemind_way() {
            return remind_way;
        }

        public void setRemind_way(RemindWayBean remind_way) {
            this.remind_way = remind_way;
        }

        /**
         * Wraps a single int type, which reads as 0 when unset.
         */
        public static class RemindWayBean {

            private int type;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
