package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.GET;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;

public interface GatewayPayConfigRequest {

    /**
     * Reads the pay gateway config for a sign type; the four flags ("true" or "false") describe
     * the device: QR pay, the two pay apps installed, and a PC client.
     */
    @GET(host = KwaiHttpHost.PAY, path = "/api/gateway/config")
    KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestGatewayPayConfig(@Param("sign_type") String signType,
                                                                             @Param("is_qr_pay") String isQrPay,
                                                                             @Param("wx_installed") String wxInstalled,
                                                                             @Param("alipay_installed") String alipayInstalled,
                                                                             @Param("is_pc") String isPc);
}
