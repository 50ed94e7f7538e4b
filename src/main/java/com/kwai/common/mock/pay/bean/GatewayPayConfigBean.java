package com.kwai.common.mock.pay.bean;

/**
 * Answer of the pay gateway config request; data holds the config as the server sent it. Only code 1 counts as success.
 */
public class GatewayPayConfigBean extends PayDataBean {
}
