/*
 * Carries one authorized device record: its id, name and type, the time of its latest login, and
 * the city, province and country of that login. Every field is a plain private value with a
 * matching getter and setter and no checks. AuthDeviceResponse holds a list of these records.
 */
package com.kwai.common.login.bean;

public class AuthDeviceBean {

    private String device_id;
    private String device_name;
    private String device_type;
    /**
     * A primitive long, so a record whose timestamp was never set reads 0 rather than null.
     */
    private long latest_login_timestamp;
    private String login_city;
    private String login_country;
    private String login_province;

    public String getDevice_id() {
        return device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public String getDevice_type() {
        return device_type;
    }

    public long getLatest_login_timestamp() {
        return latest_login_timestamp;
    }

    public String getLogin_city() {
        return login_city;
    }

    public String getLogin_country() {
        return login_country;
    }

    public String getLogin_province() {
        return login_province;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setDevice_type(String device_type) {
        this.device_type = device_type;
    }

    public void setLatest_login_timestamp(long latest_login_timestamp) {
        this.latest_login_timestamp = latest_login_timestamp;
    }

    public void setLogin_city(String login_city) {
        this.login_city = login_city;
    }

    public void setLogin_country(String login_country) {
        this.login_country = login_country;
    }

    public void setLogin_province(String login_province) {
        this.login_province = login_province;
    }
}
