package com.kwai.common.mock.login.bean;

import android.text.TextUtils;

import com.kwai.common.internal.net.KwaiResponse;

/**
 * Answer of the mock logout request. Only result 1 counts as success; otherwise result and
 * error_msg say why.
 */
public class LogoutBean extends KwaiResponse {

    /**
     * Never returns null: a missing message becomes "".
     */
    @Override
    public String getError_msg() {
        return TextUtils.isEmpty(super.getError_msg()) ? "" : super.getError_msg();
    }
}
