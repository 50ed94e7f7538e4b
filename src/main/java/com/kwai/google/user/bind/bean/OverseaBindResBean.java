package com.kwai.google.user.bind.bean;

import com.kwai.google.bean.BaseResponse;

/**
 * Answer of a bind or unbind request: result and error_msg as in every user-host answer, plus the
 * server's msg text, which the bind code only logs.
 */
public class OverseaBindResBean extends BaseResponse {
    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
