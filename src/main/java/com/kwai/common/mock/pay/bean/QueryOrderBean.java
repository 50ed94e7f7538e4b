package com.kwai.common.mock.pay.bean;

/**
 * Answer of the order query; data holds the order, whose status 2, 3 or 4 means paid. Only code 1 counts as success.
 */
public class QueryOrderBean extends PayDataBean {
}
