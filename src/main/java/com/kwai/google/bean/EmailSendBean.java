/*
 * Server reply that adds an email business type to the result code and error message from
 * BaseResponse.
 */
package com.kwai.google.bean;

public class EmailSendBean extends BaseResponse{
    private int email_biz_type;

    public int getEmail_biz_type() {
        return email_biz_type;
    }

    public void setEmail_biz_type(int email_biz_type) {
        this.email_biz_type = email_biz_type;
    }
}
