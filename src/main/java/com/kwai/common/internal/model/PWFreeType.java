package com.kwai.common.internal.model;

/**
 * Operator of a password-free login (see GlobalConfigListener.getPWFreeOperators).
 */
public enum PWFreeType {
}
