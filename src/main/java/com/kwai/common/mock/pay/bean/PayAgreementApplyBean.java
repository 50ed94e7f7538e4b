package com.kwai.common.mock.pay.bean;

/**
 * Answer of an auto-renewal agreement application: data.agreement_info is the link that opens
 * the signing page. Only code 1 counts as success. The config answer (PayAgreementConfigBean)
 * comes in the same envelope with data.config.
 */
public class PayAgreementApplyBean {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * Null when the server sent no data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public boolean isSuccess() {
        return code == 1;
    }

    public static class DataBean {

        private String agreement_info;
        private String config;

        public String getAgreement_info() {
            return agreement_info;
        }

        public String getConfig() {
            return config;
        }
    }
}
