/*
 * Carries one payment's fields, set one by one through its setters. The class has no getters, so
 * toString is the only place in it that reads the fields back, which lets a filled-in payment be
 * logged in one line.
 */
package com.kwai.allinsdk.baseactivemonitor;

/**
 * A payment as the active monitors report it: the product, price (whole units, or dPrice for a
 * fractional amount), order, server, user and payment type, and whether the user paid it (false
 * for the ad-show revenue ActiveMonitorPluginImpl reports).
 */
public class ProductInfo {

    private String coinName;
    /**
     * The two price fields are independent: setting one leaves the other at its default, so a
     * payment set only through setPrice prints dPrice=0.0, and one set only through setdPrice
     * prints price=0.
     */
    private double dPrice;
    private int price;
    private String productDesc;
    private String productId;
    private String productName;
    private int productNum;
    private String payOrderId;
    private String serverId;
    private String userId;
    private String paymentType;
    /**
     * Stays false until setFromUserPay(true) is called, so a payment whose caller never sets it
     * reads as not paid by the user.
     */
    private boolean fromUserPay;

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public void setdPrice(double dPrice) {
        this.dPrice = dPrice;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public void setFromUserPay(boolean fromUserPay) {
        this.fromUserPay = fromUserPay;
    }

    @Override
    public String toString() {
        // Prints every field, including unset ones; an unset String field appears as the text
        // null, so a payment with no order id shows payOrderId=null.
        return "ProductInfo{coinName=" + coinName + ", dPrice=" + dPrice + ", price=" + price
                + ", productId=" + productId + ", productName=" + productName + ", productDesc=" + productDesc
                + ", productNum=" + productNum + ", payOrderId=" + payOrderId + ", serverId=" + serverId
                + ", userId=" + userId + ", paymentType=" + paymentType + ", fromUserPay=" + fromUserPay + "}";
    }
}
