/*
 * Outcome of a bind or unbind request: success, or failure with a code and message.
 */
package com.kwai.google.user.bind;

public interface IBindCallback {
    void onSuccess();

    void onFail(int code, String msg);
}
