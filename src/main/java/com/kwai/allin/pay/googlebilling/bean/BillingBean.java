/*
 * Mutable holder pairing a SKU type with a product name; the fields start as empty strings, but
 * the constructor overwrites both, so null arguments are stored as null.
 */
package com.kwai.allin.pay.googlebilling.bean;

public class BillingBean {
    private String skuType = "";
    private String productName = "";

    public BillingBean(String skuType, String productName) {
        this.skuType = skuType;
        this.productName = productName;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
