package com.kwai.common.mock.login.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.login.bean.MobileCodeRequestResultBean;

public interface MobileCodeRequest {

    /**
     * Sends an SMS code to the phone number: sid names the passport service, type the purpose of
     * the code.
     */
    @POST(host = KwaiHttpHost.USER, path = "/sms/code")
    KwaiHttp.KwaiHttpDescriber<MobileCodeRequestResultBean> requestMobileCode(@Param("sid") String sid,
                                                                              @Param("type") String type,
                                                                              @Param("countryCode") String countryCode,
                                                                              @Param("phone") String phone);
}
