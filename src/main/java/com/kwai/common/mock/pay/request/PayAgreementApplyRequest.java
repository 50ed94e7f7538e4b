/*
 * Declares the pay host's auto-renewal application call.
 * KwaiHttp.ins().create(PayAgreementApplyRequest.class) builds it, and a subscriber on the
 * returned describer receives a PayAgreementApplyBean. On code 1 its data.agreement_info is the
 * link that opens the signing page. The providers that can sign are named in data.config of
 * PayAgreementConfigRequest's answer, and the chosen one goes out here through platformId.
 */
package com.kwai.common.mock.pay.request;

import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.internal.net.KwaiHttpHost;
import com.kwai.common.internal.net.annotation.POST;
import com.kwai.common.internal.net.annotation.Param;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;

/**
 * Unlike OrderRequest, the parameter types are mixed: agreement_type, provider and role_level are
 * ints, while server_id and create_time are longs, so the caller converts these before the call.
 * Java names differ from the wire names here too: platformId is sent as provider, thirdPartyId as
 * third_party_id and coin as currency_type. No sign parameter is declared, unlike the order and
 * prepay requests.
 */
public interface PayAgreementApplyRequest {

    /**
     * Applies for an auto-renewal agreement of a product for a role; the values go as a form, the
     * price and currency under the names the order request uses.
     */
    @POST(host = KwaiHttpHost.PAY, path = "/api/agreement/apply")
    KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(@Param("app_id") String appId,
                                                                               @Param("game_id") String gameId,
                                                                               @Param("third_party_id") String thirdPartyId,
                                                                               @Param("agreement_type") int agreementType,
                                                                               @Param("provider") int platformId,
                                                                               @Param("role_id") String roleId,
                                                                               @Param("role_name") String roleName,
                                                                               @Param("role_level") int roleLevel,
                                                                               @Param("server_id") long serverId,
                                                                               @Param("create_time") long createTime,
                                                                               @Param("server_name") String serverName,
                                                                               @Param("product_id") String productId,
                                                                               @Param("product_name") String productName,
                                                                               @Param("product_desc") String productDesc,
                                                                               @Param("money") String price,
                                                                               @Param("currency_type") String coin,
                                                                               @Param("notify_url") String notifyUrl,
                                                                               @Param("user_ip") String userIp);
}
