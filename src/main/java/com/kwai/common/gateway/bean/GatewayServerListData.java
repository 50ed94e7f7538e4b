package com.kwai.common.gateway.bean;

import java.util.Map;

/**
 * The server list of a zone as the back end sent it (its "data" object), as a map whose nested
 * objects are maps and whose arrays are lists.
 */
public class GatewayServerListData {
    private final Map<String, Object> originMap;

    public GatewayServerListData(Map<String, Object> originMap) {
        this.originMap = originMap;
    }

    public Map<String, Object> getOriginMap() {
        return originMap;
    }
}
