package com.kwai.common.mock.pay.bean;

/**
 * Answer of the prepay request; data holds the prepay content as the server sent it. Only code 1 counts as success.
 */
public class PrepayBean extends PayDataBean {
}
