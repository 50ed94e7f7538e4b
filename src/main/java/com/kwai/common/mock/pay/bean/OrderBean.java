package com.kwai.common.mock.pay.bean;

/**
 * Answer of the order request: code 1 means the order was created, and data carries the pay
 * content (biz_content, a JSON text holding out_trade_no) with its sign. isAlert asks for the
 * message to be shown to the player.
 */
public class OrderBean extends PaySandboxResponse {

    private boolean isAlert;
    private DataBean data;

    public boolean isAlert() {
        return isAlert;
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

    public static class DataBean {

        private String biz_content;
        private String sign;

        public String getSign() {
            return sign;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }
    }
}
