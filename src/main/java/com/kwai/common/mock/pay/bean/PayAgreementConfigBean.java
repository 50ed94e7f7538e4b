package com.kwai.common.mock.pay.bean;

/**
 * Auto-renewal agreement config: data.config names the providers that can sign an agreement.
 * Only code 1 counts as success.
 */
public class PayAgreementConfigBean extends PayAgreementApplyBean {
}
