/*
 * Defines the callback for sensitive-word checks: onResult receives one response whose result
 * field holds ERROR_CODE_SUCCESS or a failure code such as these.
 */
package com.kwai.opensdk.kwaigame.client.listener;

import com.kwai.opensdk.kwaigame.client.model.CheckSensitiveResponse;

public interface CheckSensitiveListener {

    // 成功状态码
    int ERROR_CODE_SUCCESS = 1;
    // 参数传入为空
    int ERROR_CODE_PARAMS_EMPTY = 900000;
    // 用户未登陆
    int ERROR_CODE_NOT_LOGIN = 900001;
    // 请求超时
    int ERROR_CODE_TIME_OUT = 900003;
    // 网络错误
    int ERROR_CODE_NET_ERROR = 900004;

    void onResult(CheckSensitiveResponse response);
}
