package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.MobileTokenBean;

public interface SmsCodeLoginRequest {

    /**
     * Logs in with the phone number and the SMS code it received; register ("true" or "false")
     * says whether an unknown number gets a new account.
     */
    @POST(host = KwaiHttpHost.USER, path = "/sms/login")
    KwaiHttp.KwaiHttpDescriber<MobileTokenBean> requestMobileToken(@Param("sid") String sid,
                                                                   @Param("countryCode") String countryCode,
                                                                   @Param("phone") String phone,
                                                                   @Param("smsCode") String smsCode,
                                                                   @Param("register") String register);
}
