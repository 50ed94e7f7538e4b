/*
 * Models the reply of a product list query: a status code, a message, a list of DataBean rows each
 * carrying an optional list of ChannelWorth amounts, and a separately stored json string.
 * isSuccess treats only code 1 as success. getMessage, getData, getChannelWorthList and
 * ChannelWorth.getCurrencyChannel replace missing values with empty ones, so callers can iterate
 * and print results without null checks. The nested classes are static, so they can be created
 * without an outer instance.
 */
package com.kwai.common.pay.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryProductListResult {

    /**
     * Defaults to 0, so a result whose code was never set reports isSuccess() as false.
     */
    private int code;
    private String message;
    private List<DataBean> data;
    /**
     * Independent of the parsed fields; nothing here derives it from them or checks that it
     * matches them.
     */
    private String json;

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return TextUtils.isEmpty(message) ? "" : message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * When data is null a new empty list is returned each time. Items added to it are not kept, so
     * use setData to store rows.
     */
    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Any other code, including 0 and negatives, counts as failure.
     */
    public boolean isSuccess() {
        return code == 1;
    }

    /**
     * One product row. It holds three int amounts, each paired with a currency string
     * (money/currency, moneyWhite/currencyWhite, moneyChannel/currencyChannel), plus ids,
     * timestamps and int status codes that this class stores without interpreting.
     */
    public static class DataBean {

        private int id;
        private String appId;
        private String channelId;
        private String productId;
        private String productName;
        private String productDesc;
        private int money;
        private String currency;
        private int moneyWhite;
        private String currencyWhite;
        private int moneyChannel;
        private String currencyChannel;
        private String payChannel;
        /**
         * Both timestamps are plain longs, stored and returned unchanged; no unit or conversion is
         * applied here.
         */
        private long createTime;
        private long updateTime;
        private String operator;
        /**
         * productStatus, productType and systemOs are raw ints; no value is mapped to a meaning in
         * this class.
         */
        private int productStatus;
        private int productType;
        private String channelProductId;
        private int systemOs;

        /**
         * May stay null when no entries are supplied; the getter hides that case.
         */
        private List<ChannelWorth> channelWorthList;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Unlike the outer getMessage, the DataBean string getters return null as-is, so callers
         * must null-check them.
         */
        public String getAppId() {
            return appId;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getProductId() {
            return productId;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public String getProductDesc() {
            return productDesc;
        }

        public void setProductDesc(String productDesc) {
            this.productDesc = productDesc;
        }

        public int getMoney() {
            return money;
        }

        public void setMoney(int money) {
            this.money = money;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public int getMoneyWhite() {
            return moneyWhite;
        }

        public void setMoneyWhite(int moneyWhite) {
            this.moneyWhite = moneyWhite;
        }

        public String getCurrencyWhite() {
            return currencyWhite;
        }

        public void setCurrencyWhite(String currencyWhite) {
            this.currencyWhite = currencyWhite;
        }

        public int getMoneyChannel() {
            return moneyChannel;
        }

        public void setMoneyChannel(int moneyChannel) {
            this.moneyChannel = moneyChannel;
        }

        public String getCurrencyChannel() {
            return currencyChannel;
        }

        public void setCurrencyChannel(String currencyChannel) {
            this.currencyChannel = currencyChannel;
        }

        public String getPayChannel() {
            return payChannel;
        }

        public void setPayChannel(String payChannel) {
            this.payChannel = payChannel;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public long getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(long updateTime) {
            this.updateTime = updateTime;
        }

        public String getOperator() {
            return operator;
        }

        public void setOperator(String operator) {
            this.operator = operator;
        }

        public int getProductStatus() {
            return productStatus;
        }

        public void setProductStatus(int productStatus) {
            this.productStatus = productStatus;
        }

        public int getProductType() {
            return productType;
        }

        public void setProductType(int productType) {
            this.productType = productType;
        }

        public String getChannelProductId() {
            return channelProductId;
        }

        public void setChannelProductId(String channelProductId) {
            this.channelProductId = channelProductId;
        }

        public int getSystemOs() {
            return systemOs;
        }

        public void setSystemOs(int systemOs) {
            this.systemOs = systemOs;
        }

        /**
         * Like getData, a null list yields a fresh empty list per call, so additions to it are
         * lost.
         */
        public List<ChannelWorth> getChannelWorthList() {
            return channelWorthList == null ? new ArrayList<ChannelWorth>() : channelWorthList;
        }

        public void setChannelWorthList(List<ChannelWorth> channelWorthList) {
            this.channelWorthList = channelWorthList;
        }
    }

    /**
     * One amount/currency pair, the same shape as DataBean's moneyChannel and currencyChannel
     * fields, used as the element type of channelWorthList.
     */
    public static class ChannelWorth {

        /**
         * Defaults to 0 when absent.
         */
        private int moneyChannel;
        private String currencyChannel;

        public int getMoneyChannel() {
            return moneyChannel;
        }

        public void setMoneyChannel(int moneyChannel) {
            this.moneyChannel = moneyChannel;
        }

        /**
         * Returns "" for a missing currency, unlike DataBean.getCurrencyChannel, which may return
         * null.
         */
        public String getCurrencyChannel() {
            return TextUtils.isEmpty(currencyChannel) ? "" : currencyChannel;
        }

        public void setCurrencyChannel(String currencyChannel) {
            this.currencyChannel = currencyChannel;
        }
    }
}
