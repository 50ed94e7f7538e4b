package com.kwai.common.internal.config;

import java.util.List;
import java.util.Map;

/**
 * The SDK config the back end sends in the "data" object of the config answer, also kept as JSON
 * between starts. The field initialisers are the defaults used until a config has been received,
 * and for keys the back end leaves out.
 */
public class SdkConfig {
    // 反馈页面地址，为空时使用默认地址
    public String feedbackUrl = "";

    // 客服页面地址，为空时不展示客服入口
    public String customServiceUrl = "";

    public boolean communityEnable = false;

    // 游客登录时是否创建账号
    public boolean createAccountForVisitor = false;

    public boolean couponEnable = false;

    public boolean payUserKSUnified = false;

    // 未实名充值开关：0 正常支付，1 先实名后继续，2 先实名否则失败
    public int payWithCertifySwitch = 0;

    public boolean certActivityEnable = false;

    public boolean emailBindSwitch = false;

    public boolean kwaiTrackerReport = true;

    // 国内是否弹出隐私协议弹窗
    public boolean showPrivacyDialog = true;

    // 广告展示回传的支付金额（分）
    public double adShowPayRate = 0;

    public boolean needIdentifierCollection = false;

    public boolean needFollowing = false;

    public List<String> wechatPayBugOsVersion;

    // 协议类型 -> 协议页面地址，例如 "privacy" -> url
    public Map<String, String> protocolUrls;
}
