package com.kwai.common.internal.model;

/**
 * Settings of one password-free login operator (see GlobalConfigListener.getPWFreeParams).
 */
public class PWFreeParam {
}
