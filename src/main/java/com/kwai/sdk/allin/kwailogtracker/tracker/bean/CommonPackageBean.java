/*
 * A plain holder for device and app fields. Callers fill it only through the setters, one per
 * field, and it has no getters, so its values leave only through serialization that reads the
 * fields directly. Each setter stores its argument as given, with no check or trim, and a later
 * call replaces the earlier value.
 */
package com.kwai.sdk.allin.kwailogtracker.tracker.bean;

/**
 * The device and app fields sent with every tracker event under "common_package". Serialized by
 * Gson with these field names; unset fields are left out.
 */
public class CommonPackageBean {

    private String device_id;
    private String user_id;
    private String platform;
    private String language;
    private String channel;
    private String version_name;
    /**
     * Unlike the other fields this is a primitive int, so it holds 0 until set rather than null.
     */
    private int version_code;
    private String package_name;
    private String product_name;
    private String os_version;
    private String model;
    private String sdk_version;
    /**
     * Stored as one string whatever it lists; nothing here splits or checks it.
     */
    private String distribution_channels;
    /**
     * Network type.
     */
    private String type;
    private String isp;

    /**
     * A null here only stores null, leaving the field as if it had never been set.
     */
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setVersion_name(String version_name) {
        this.version_name = version_name;
    }

    public void setVersion_code(int version_code) {
        this.version_code = version_code;
    }

    public void setPackage_name(String package_name) {
        this.package_name = package_name;
    }

    public void setProduct_name(String product_name) {
        this.product_name = product_name;
    }

    public void setOs_version(String os_version) {
        this.os_version = os_version;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setSdk_version(String sdk_version) {
        this.sdk_version = sdk_version;
    }

    public void setDistribution_channels(String distribution_channels) {
        this.distribution_channels = distribution_channels;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setIsp(String isp) {
        this.isp = isp;
    }
}
