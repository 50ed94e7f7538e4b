/*
 * Builds the HTTP request describers for the mock payment flow: agreement text, order creation,
 * agreement apply, gateway config, prepay and order status. Each method fills the parameters of
 * the request interface from the app id in CommonConfig, the PayModel or the caller's arguments.
 * For order creation and agreement apply it also adds the game id of the current mock login. It
 * then returns the describer KwaiHttp created; nothing here sends it. One shared instance is
 * reached through getInstance.
 */
package com.kwai.common.mock.pay;

import com.kwai.common.internal.config.CommonConfig;
import com.kwai.common.internal.net.KwaiHttp;
import com.kwai.common.mock.login.bean.GameLoginBean;
import com.kwai.common.mock.login.model.MockLoginModel;
import com.kwai.common.mock.pay.bean.GatewayPayConfigBean;
import com.kwai.common.mock.pay.bean.OrderBean;
import com.kwai.common.mock.pay.bean.PayAgreementApplyBean;
import com.kwai.common.mock.pay.bean.PayAgreementConfigBean;
import com.kwai.common.mock.pay.bean.PrepayBean;
import com.kwai.common.mock.pay.bean.QueryOrderBean;
import com.kwai.common.mock.pay.request.GatewayPayConfigRequest;
import com.kwai.common.mock.pay.request.OrderRequest;
import com.kwai.common.mock.pay.request.PayAgreementApplyRequest;
import com.kwai.common.mock.pay.request.PayAgreementConfigRequest;
import com.kwai.common.mock.pay.request.PrepayRequest;
import com.kwai.common.mock.pay.request.QueryOrderRequest;
import com.kwai.common.pay.model.PayModel;

/**
 * 支付请求Model
 */
public class MockPayModel {

  /**
   * Lazy holder idiom: INSTANCE is created when PayModelHolder is first loaded, on the first call
   * here, and class initialization guarantees this happens only once.
   */
  public static MockPayModel getInstance() {
    return PayModelHolder.INSTANCE;
  }

  //请求支付宣传协议
  public KwaiHttp.KwaiHttpDescriber<PayAgreementConfigBean> requestAgreement() {
    // Sends the app id together with the current time in milliseconds as a string.
    return KwaiHttp.ins().create(PayAgreementConfigRequest.class)
        .requestPayAgreement(CommonConfig.getInstance().getAppId(),
            String.valueOf(System.currentTimeMillis()));
  }

  /**
   * 请求订单号与签名的接口，未登录时返回null
   */
  public KwaiHttp.KwaiHttpDescriber<OrderBean> requestOrder(PayModel payModel) {
    // The order carries the logged-in game id, so without a mock login the method returns null and
    // callers must check for it.
    GameLoginBean currentLogin = MockLoginModel.getInstance().getCurrentGameLogin();
    if (currentLogin == null) {
      return null;
    }
    KwaiHttp.KwaiHttpDescriber<OrderBean> describer = KwaiHttp
        .ins()
        .create(OrderRequest.class)
        .requestOrder(
            CommonConfig.getInstance().getAppId(),
            payModel.getChannel(),
            payModel.getRoleId(),
            payModel.getRoleName(),
            payModel.getRoleLevel(),
            payModel.getServerId(),
            payModel.getServerName(),
            payModel.getProductId(),
            payModel.getProductName(),
            payModel.getProductDesc(),
            payModel.getPrice() + "",
            payModel.getCoinName(),
            payModel.getPayNotifyUrl(),
            payModel.getUserIp(),
            payModel.getExtension(),
            currentLogin.getGame_id(),
            payModel.getSign(),
            payModel.getOrderId(),
            payModel.getPointId(),
            payModel.getPointCount(),
            payModel.getProductNum() + "",
            "");
    return describer;
  }

  /**
   * 请求支付协议申请
   */
  public KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> requestPayAgreementApply(String thirdPartyId, int platformId,
      String roleId, String roleName,
      int roleLevel, long serverId, long createTime, String serverName,
      String productId, String productName, String productDesc, String productPrice,
      String productCoinName, String productPayNotifyUrl, String productUserIp) {

    // Unlike requestOrder, a missing login does not stop this request; the game id is sent as an
    // empty string instead.
    String game_id =
        MockLoginModel.getInstance().getCurrentGameLogin() != null ? MockLoginModel.getInstance().getCurrentGameLogin().getGame_id() : "";
    KwaiHttp.KwaiHttpDescriber<PayAgreementApplyBean> describer = KwaiHttp
        .ins()
        .create(PayAgreementApplyRequest.class)
        .requestPayAgreementApply(CommonConfig.getInstance().getAppId(), game_id, thirdPartyId,
            1, platformId, roleId,
            roleName, roleLevel, serverId, createTime, serverName, productId, productName,
            productDesc, productPrice,
            productCoinName, productPayNotifyUrl, productUserIp);
    return describer;
  }

  /**
   * 请求支付网关配置
   */
  public KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> requestPayConfig(String signType) {
    // Only the sign type varies; the other four parameters are always the string "false".
    KwaiHttp.KwaiHttpDescriber<GatewayPayConfigBean> describer = KwaiHttp
        .ins()
        .create(GatewayPayConfigRequest.class)
        .requestGatewayPayConfig(signType, "false", "false",
            "false", "false");
    return describer;
  }

  /**
   * 请求预支付接口
   */
  public KwaiHttp.KwaiHttpDescriber<PrepayBean> requestPrepay(String orderId, String productId, String productName, String price,
      String productCoinName, String productPayNotifyUrl, String issueId, String sign) {
    // Forwards the caller's values unchanged; no login data or app id is added here.
    KwaiHttp.KwaiHttpDescriber<PrepayBean> describer = KwaiHttp
        .ins()
        .create(PrepayRequest.class)
        .prePay(
            orderId,
            productId,
            productName,
            price,
            productCoinName,
            productPayNotifyUrl,
            issueId,
            sign);
    return describer;
  }

  /**
   * 查询订单状态
   */
  public KwaiHttp.KwaiHttpDescriber<QueryOrderBean> requestQueryOrder(String orderId) {
    // Sends the order id together with the configured app id.
    KwaiHttp.KwaiHttpDescriber<QueryOrderBean> describer = KwaiHttp
        .ins()
        .create(QueryOrderRequest.class)
        .requestQueryOrder(orderId, CommonConfig.getInstance().getAppId());
    return describer;
  }

  private static class PayModelHolder {

    private static MockPayModel INSTANCE = new MockPayModel();
  }

  /**
   * Private, so instances come only from getInstance.
   */
  private MockPayModel() {

  }
}
