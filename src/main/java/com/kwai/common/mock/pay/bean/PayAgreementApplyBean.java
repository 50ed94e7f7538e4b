package com.kwai.common.mock.pay.bean;

/**
 * Answer of an auto-renewal agreement application: data.agreement_info is the link that opens
 * the signing page. Only code 1 counts as success. The config answer (PayAgreementConfigBean)
 * comes in the same envelope with data.config.
 */
public class PayAgreementApplyBean extends PaySandboxResponse {

    private DataBean data;

    /**
     * Null when the server sent no data.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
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
