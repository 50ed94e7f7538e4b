package com.kwai.common.plugins.interfaces;

import com.kwai.common.pay.model.PayModel;

import java.util.Map;

/**
 * The pay plugin: pays a server order, tells which pay methods it supports and adds its own
 * fields to the order request (sdk_payload).
 */
public interface IPay {
    boolean isMethodSupport(String methodName);

    Map<String, String> getExtraData();

    void pay(PayModel payModel);
}
