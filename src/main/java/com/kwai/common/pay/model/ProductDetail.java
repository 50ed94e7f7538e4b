/*
 * Serializable holder for one product's store details. Every string getter substitutes "" for null
 * or empty, so callers can use the results without null checks. The two maps are created eagerly
 * and handed out by reference, so callers fill or read them in place.
 */
package com.kwai.common.pay.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 商品明细
 */

public class ProductDetail implements Serializable{
    private String productId;
    private String rawData;

    private String title;
    private String des;
    private String price;
    private String price_currency_code;
    /**
     * Unlike the string fields this has no fallback; it stays 0 until setMicros_price is called.
     */
    private long micros_price;
    /**
     * Returned live by getCurrencyMap; edits made by a caller change this object's state.
     */
    private HashMap<String, String> currencyMap = new HashMap<>();
    private HashMap<String, Integer> currencyNumberMap = new HashMap<>();

    public HashMap<String, String> getCurrencyMap() {
        return currencyMap;
    }

    public HashMap<String, Integer> getCurrencyNumberMap() {
        return currencyNumberMap;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? "" : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return TextUtils.isEmpty(des) ? "" : des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    /**
     * Returns the stored text unchanged, or "" if unset.
     */
    @Deprecated
    public String getPrice() {
        return TextUtils.isEmpty(price) ? "" : price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Deprecated
    public String getPrice_currency_code() {
        return TextUtils.isEmpty(price_currency_code) ? "" : price_currency_code;
    }

    public void setPrice_currency_code(String price_currency_code) {
        this.price_currency_code = price_currency_code;
    }

    public long getMicros_price() {
        return micros_price;
    }

    public void setMicros_price(long micros_price) {
        this.micros_price = micros_price;
    }

    public String getProductId() {
        return TextUtils.isEmpty(productId) ? "" : productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    //原始数据
    public String getRawData() {
        return TextUtils.isEmpty(rawData) ? "" : rawData;

    }

    public void setRawData(String rawData) {
        this.rawData = rawData;
    }
}
