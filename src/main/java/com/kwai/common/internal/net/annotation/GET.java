package com.kwai.common.internal.net.annotation;

import com.kwai.common.internal.net.KwaiHttpHost;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * A KwaiHttp request sent as GET to path on host. Parameters that are not in the path go into the
 * query string.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface GET {
    KwaiHttpHost host();

    /**
     * Starts with "/"; may hold %1$s-style slots filled by the @Param(inPath = true) arguments in
     * order.
     */
    String path();
}
