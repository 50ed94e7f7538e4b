/*
 * Carries the product fields reported back after a payment and turns them into a JSON string
 * through toJSON.
 */
package com.kwai.common.pay.model;

import android.util.Log;

import org.json.JSONObject;

/**
 * 支付回调实体
 */

public class PayResultModel {

    private String productID;
    private String productName;
    private String extension;
    private int price;
    private String coinName;

    public String getProductID() {
        return productID;
    }

    public void setProductID(String productID) {
        this.productID = productID;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    /**
     * Keys repeat the field names. In org.json, putting a null value removes the key, so unset
     * strings are absent from the output, while price always appears, as 0 if unset. If a put
     * throws, the error is logged and the object built so far is still returned as text.
     */
    public String toJSON() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("productID", this.productID);
            jsonObject.put("productName", this.productName);
            jsonObject.put("extension", this.extension);
            jsonObject.put("price", this.price);
            jsonObject.put("coinName", this.coinName);
        } catch (Exception e) {
            Log.e("PayResultModel", e.getMessage());
        }
        return jsonObject.toString();
    }
}
