/*
 * Receives the outcome of a location lookup: an address, or an error code and message.
 */
package com.kwai.common.mock.location;

public interface LocationCallback {
  void onSuccess(String address);

  void onFailed(int errorCode, String errorMsg);
}
