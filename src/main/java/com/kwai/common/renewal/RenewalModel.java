/*
 * Holds one auto-renewal request as plain fields with getters and setters, handed to
 * IAutoRenewal.renewal or renewalWithUI. No setter checks, trims or converts its value, so
 * whatever the game sets is what the plugin reads, and toString turns the fields into one line for
 * the log.
 */
package com.kwai.common.renewal;

/**
 * One auto-renewal (monthly subscription) request from the game: the product with its price and
 * first-period price, the renewal period in days, the role it is for, the pay provider, the
 * server notify url and the game's sign. Prices are in the currency's smallest unit.
 */
public class RenewalModel {

    /**
     * An int, so at most 2147483647 smallest units, while firstPrice is a long and has no such
     * bound.
     */
    private int price;
    private long firstPrice;
    /**
     * Renewal period length in days; nothing in this class rejects zero or negative values.
     */
    private int days;
    /**
     * Pay provider as an int code; IAutoRenewal.getSupportProvider lists, as Integers, the
     * provider codes that support renewal.
     */
    private int provider;
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverName;
    /**
     * appID and gameId have setters but no getters, so within this class they are read only by
     * toString.
     */
    private String appID;
    private String gameId;
    private String sign;
    private String channel;
    private String userIp;
    private String extension;
    private String notifyUrl;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public long getFirstPrice() {
        return firstPrice;
    }

    /**
     * No check ties firstPrice to price: a first period of 600 under a price of 3000 is stored
     * exactly as given.
     */
    public void setFirstPrice(long firstPrice) {
        this.firstPrice = firstPrice;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public int getProvider() {
        return provider;
    }

    public void setProvider(int provider) {
        this.provider = provider;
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

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getUserIp() {
        return userIp;
    }

    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    /**
     * Every field, for the log; the sign is left out.
     */
    @Override
    public String toString() {
        // String fields are wrapped in single quotes, so a null shows as the text null; for
        // example days 30 and a null productId give "days=30, provider=..., productId='null'".
        return "RenewalModel{" +
                "price=" + price +
                ", firstPrice=" + firstPrice +
                ", days=" + days +
                ", provider=" + provider +
                ", productId='" + productId + '\'' +
                ", productName='" + productName + '\'' +
                ", roleId='" + roleId + '\'' +
                ", roleName='" + roleName + '\'' +
                ", serverId='" + serverId + '\'' +
                ", serverName='" + serverName + '\'' +
                ", appID='" + appID + '\'' +
                ", gameId='" + gameId + '\'' +
                ", channel='" + channel + '\'' +
                ", userIp='" + userIp + '\'' +
                ", extension='" + extension + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                '}';
    }
}
