package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.MobileTokenBean;

public interface MultiUserTokenRequest {

    /**
     * Picks one of the accounts bound to the phone number, proved by the multiUserToken of the SMS
     * login; the answer is the login of that account.
     */
    @POST(host = KwaiHttpHost.USER, path = "/sms/multi_user")
    KwaiHttp.KwaiHttpDescriber<MobileTokenBean> requestMultiUserToken(@Param("sid") String sid,
                                                                      @Param("countryCode") String countryCode,
                                                                      @Param("phone") String phone,
                                                                      @Param("multiUserToken") String userToken,
                                                                      @Param("userId") String userId);
}
