package com.kwai.common.internal.report.model;

/**
 * Which flow a statistics event belongs to, so its receiver can attach the matching trace id
 * (login or pay).
 */
public enum StaticsRelation {
    RELATION_LOGIN,
    RELATION_PAY
}
