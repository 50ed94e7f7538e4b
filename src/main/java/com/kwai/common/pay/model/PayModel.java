/*
 * Holds the parameters of one payment request as mutable fields, with most strings defaulting to
 * "" rather than null, filled by setters and read by getters. Several getters fall back when the
 * stored value is empty. The appID and channel fallbacks come from DataUtil and are not stored.
 * The roleName, vip and roleLevel fallbacks are fetched through KwaiUserDispatcher and cached into
 * the field, so later calls skip the lookup. check() validates the two required fields and leaves
 * a bracketed list of missing names in errorMsg. The strings sdkPayType and payVersion are matched
 * against fixed literals to pick pay flow variants.
 */
package com.kwai.common.pay.model;

import android.text.TextUtils;

import com.kwai.common.internal.log.Flog;
import com.kwai.common.internal.report.model.ReportModel;
import com.kwai.common.plugins.router.KwaiUserDispatcher;
import com.kwai.common.utils.DataUtil;

/**
 * Pay参数实体类
 */

public class PayModel {
    /**
     * Left empty, getChannel answers with DataUtil.getChannel() on every call instead.
     */
    private String channel="";
    private String userIp = "";
    private String appID = "";
    //产品编号及内容
    private String sign = "";
    private String productId = "";
    private String productName = "";
    private String productDesc = "";
    private String couponInfo = "";
    private String couponID = "";
    /**
     * Both ints default to 0 when never set; nothing here checks their range or sign.
     */
    private int productNum;
    private int price;
    //用户基础信息
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    private String roleLevel = "";
    private String vip = "";
    //游戏相关信息
    private String orderId = "";             //(必传)
    private String payNotifyUrl = "";        //(必传)
    private String extension = "";
    private String merchantName = "";
    private String coinName = "";
    private boolean isSubscribe;            //是否是订阅类商品
    /**
     * Written only by check(), so getErrorMsg returns "" until check has run at least once.
     */
    private String errorMsg = "";

    /**
     * Opaque string, stored and returned unchanged.
     */
    private String data="";

    //积分信息
    private String pointId = "";
    private String pointCount = "";
    private boolean isPoint;// 是否是积分交易

    /**
     * Compared case-sensitively by isPayV3, so "v3" does not match.
     */
    public static final String PAY_VERSION_V3 = "V3";

    private String paymentType = "";

    /**
     * Set through setPayType and read only by isUnifiedPayType and isQrPayType; it has no getter.
     */
    private String sdkPayType = "";

    private int coinRatio;

    /**
     * Empty by default, so isPayV3 is false until setPayVersion("V3") is called.
     */
    private String payVersion = "";

    public void setPayVersion(String payVersion) {
        this.payVersion = payVersion;
    }

    public String getPayVersion() {
        return payVersion;
    }

    public String getCoinName() {
        return coinName;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getPayNotifyUrl() {
        return payNotifyUrl;
    }

    /**
     * Lazily fills roleName from the report model when empty. If the model is null the field stays
     * empty. If the model returns null, the field becomes null, which TextUtils.isEmpty also
     * treats as empty, so the lookup repeats on the next call. Once a non-empty value is cached,
     * later changes in the report model are not seen.
     */
    public String getRoleName() {
        if (TextUtils.isEmpty(roleName)) {
            ReportModel reportModel = KwaiUserDispatcher.getInstance().getReportModel();
            if (reportModel != null) {
                roleName = reportModel.getRoleName();
            }
        }
        return roleName;
    }

    public String getData() {
        return data;
    }

    public String getOrderId() {
        return orderId;
    }

    public int getPrice() {
        return price;
    }

    public String getCouponID() {
        return couponID;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public String getServerId() {
        return serverId;
    }

    /**
     * Same lazy fill-and-cache pattern as getRoleName, reading the VIP value from the report
     * model.
     */
    public String getVip() {
        if (TextUtils.isEmpty(vip)) {
            ReportModel reportModel = KwaiUserDispatcher.getInstance().getReportModel();
            if (reportModel != null) {
                vip = reportModel.getVip();
            }
        }
        return vip;
    }

    /**
     * The fallback is returned but not stored, so each call with an empty field queries DataUtil
     * again. Setting "" or null restores the fallback.
     */
    public String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            return DataUtil.getChannel();
        }
        return channel;
    }

    public int getCoinRatio() {
        return coinRatio;
    }

    public String getExtension() {
        return extension;
    }

    public String getPointCount() {
        return pointCount;
    }

    public int getProductNum() {
        return productNum;
    }

    public String getPointId() {
        return pointId;
    }

    public String getRoleId() {
        return roleId;
    }

    public boolean isPoint() {
        return isPoint;
    }

    /**
     * Like getChannel: an empty or null appID defers to DataUtil.getAppId() on every call without
     * caching it.
     */
    public String getAppID() {
        if (TextUtils.isEmpty(appID)) {
            return DataUtil.getAppId();
        }
        return appID;
    }

    public String getProductId() {
        return productId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getProductName() {
        return productName;
    }

    /**
     * Caches the dispatcher's role level into the field. A null or empty result leaves the field
     * empty, so the dispatcher is asked again next time.
     */
    public String getRoleLevel() {
        if (TextUtils.isEmpty(roleLevel)) {
            //开发者没有传此值，走到此处获取此值
            roleLevel = KwaiUserDispatcher.getInstance().getGameRoleLevel();
        }
        return roleLevel;
    }

    public String getCouponInfo() {
        return couponInfo;
    }

    /**
     * The literal is the receiver of equals, so a null sdkPayType yields false instead of
     * throwing.
     */
    public boolean isUnifiedPayType() {
        return "unified".equals(sdkPayType);
    }

    /**
     * Exact, case-sensitive match; "unified" and "pc" are exclusive, so at most one of these two
     * checks is true.
     */
    public boolean isQrPayType() {
        return "pc".equals(sdkPayType);
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    @Deprecated
    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setPayNotifyUrl(String payNotifyUrl) {
        this.payNotifyUrl = payNotifyUrl;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setCouponID(String couponID) {
        this.couponID = couponID;
    }

    public void setCouponInfo(String couponInfo) {
        this.couponInfo = couponInfo;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setPoint(boolean point) {
        isPoint = point;
    }

    public void setPointId(String pointId) {
        this.pointId = pointId;
    }

    public void setPointCount(String pointCount) {
        this.pointCount = pointCount;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Logs the raw value under the "KwaiPayDispatcher" tag before storing it.
     */
    public void setPayType(String sdkPayType) {
        Flog.d("KwaiPayDispatcher","setPayType"+sdkPayType);
        this.sdkPayType = sdkPayType;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setCoinRatio(int coinRatio) {
        this.coinRatio = coinRatio;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public boolean isSubscribe() {
        return isSubscribe;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    /**
     * Collects the names of empty required fields. If both are empty, errorMsg becomes "[
     * payNotifyUrl  orderId ]". errorMsg is reset on each call, so it returns true once both
     * fields are set.
     */
    public boolean check() {
        errorMsg = "";
        if (TextUtils.isEmpty(payNotifyUrl)) {
            errorMsg += " payNotifyUrl ";
        }
        if (TextUtils.isEmpty(orderId)) {
            errorMsg += " orderId ";
        }
        // errorMsg is cleared at the start of each call, so the result depends only on this one.
        if (TextUtils.isEmpty(errorMsg)) {
            return true;
        }
        // With only orderId missing, errorMsg becomes "[ orderId ]".
        errorMsg = "[" + errorMsg + "]";
        return false;
    }

    /**
     * Null-safe for the same reason as isUnifiedPayType: the constant is the receiver of equals.
     */
    public boolean isPayV3()
    {
        return PAY_VERSION_V3.equals(this.payVersion);
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public String getPaymentType() {
        return paymentType;
    }

    /**
     * Prints the raw fields, not getter results, so channel, appID, roleName, vip and roleLevel
     * appear empty if their fallbacks were never stored. sign, payVersion and paymentType are not
     * included.
     */
    @Override
    public String toString() {
        return "PayModel{" +
                "channel='" + channel + '\'' +
                ", userIp='" + userIp + '\'' +
                ", appID='" + appID + '\'' +
                ", isPoint=" + isPoint +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", productDesc='" + productDesc + '\'' +
                ", productNum=" + productNum +
                ", price=" + price +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", roleLevel='" + roleLevel + '\'' +
                ", vip='" + vip + '\'' +
                ", orderId='" + orderId + '\'' +
                ", payNotifyUrl='" + payNotifyUrl + '\'' +
                ", extension='" + extension + '\'' +
                ", merchantName='" + merchantName + '\'' +
                ", coinName='" + coinName + '\'' +
                ", coinRatio=" + coinRatio +
                ", errorMsg='" + errorMsg + '\'' +
                ", data='" + data + '\'' +
                ", pointId='" + pointId + '\'' +
                ", pointCount='" + pointCount + '\'' +
                ", isSubscribe='" + isSubscribe + '\'' +
                ", sdkPayType='" + sdkPayType + '\'' +
                '}';
    }
}
