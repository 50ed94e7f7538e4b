/*
 * Records a purchase whose consumption failed: product id, purchase token, sku type and a failure
 * time that callers set separately.
 */
package com.kwai.google.bean;

public class FailConsumeProduct {
    //订单号
    private String purchaseToken;
    //商品id
    private String productID;
    private String skuType;
    //消耗失败的时间
    private long timestamp;

    /**
     * Leaves timestamp at 0, so isExpired reports true until setTimestamp is called.
     */
    public FailConsumeProduct(String productId, String purchaseToken, String skuType) {
        this.purchaseToken = purchaseToken;
        this.productID = productId;
        this.skuType = skuType;
    }

    public String getSkuType() {
        return skuType;
    }

    public void setSkuType(String skuType) {
        this.skuType = skuType;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public void setPurchaseToken(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * True once more than 259,200,000 ms (3 days) have passed since timestamp; e.g. a timestamp
     * set 4 days ago gives about 345,600,000 ms, so it is expired.
     */
    public boolean isExpired() {
        return System.currentTimeMillis() - timestamp > 1000 * 60 * 60 * 24 * 3;
    }
}
