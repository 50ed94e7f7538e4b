/*
 * Holds city, country, country-region code and province as public fields with getters and setters.
 */
package com.kwai.common.mock.location.bean;

public class LocationBean {

  public String city;
  public String country;
  public String countryRegionCode;
  public String province;

  public String getCity() {
    return city == null ? "" : city;
  }

  public String getCountry() {
    return country == null ? "" : country;
  }

  /**
   * Unlike the other getters, this one returns the field as is, so it may be null where the others
   * give an empty string.
   */
  public String getCountryRegionCode() {
    return countryRegionCode;
  }

  public String getProvince() {
    return province == null ? "" : province;
  }

  public void setCity(String city) {
    this.city = city;
  }

  public void setCountry(String country) {
    this.country = country;
  }

  public void setCountryRegionCode(String countryRegionCode) {
    this.countryRegionCode = countryRegionCode;
  }

  public void setProvince(String province) {
    this.province = province;
  }
}
