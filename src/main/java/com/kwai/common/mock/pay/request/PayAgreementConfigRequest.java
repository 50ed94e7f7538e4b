package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;

public interface PayAgreementConfigRequest {

    /**
     * Reads the auto-renewal config of the app; ts is the caller's time in milliseconds.
     */
    @GET(host = KwaiHttpHost.PAY, path = "/api/agreement/config")
    KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestPayAgreement(@Param("app_id") String appId,
                                                                           @Param("timestamp") String ts);
}
