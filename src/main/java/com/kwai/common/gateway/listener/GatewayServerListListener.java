package com.kwai.common.gateway.listener;

import com.kwai.common.gateway.bean.GatewayServerListData;

/**
 * The server list of a zone, or a code and message (with the answer's data when there was one).
 */
public interface GatewayServerListListener {
    void onSuccess(GatewayServerListData data);

    void onFail(int code, String msg, GatewayServerListData data);
}
