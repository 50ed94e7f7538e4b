/*
 * Holds a location response whose getters replace null values with defaults.
 */
package com.kwai.common.mock.location.bean;

public class LocationRespBean {

  /**
   * A single shared empty bean returned whenever data is null, so changes made to it through
   * setters show up in every later default.
   */
  private static final LocationBean sDefault = new LocationBean();

  public LocationBean data;
  public String errorMsg;
  public int result;

  public LocationBean getData() {
    return data == null ? sDefault : data;
  }

  public String getErrorMsg() {
    return errorMsg == null ? "" : errorMsg;
  }

  public int getResult() {
    return result;
  }

  public void setData(LocationBean data) {
    this.data = data;
  }

  public void setErrorMsg(String errorMsg) {
    this.errorMsg = errorMsg;
  }

  public void setResult(int result) {
    this.result = result;
  }

}
