package com.kwai.common.internal.net.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One argument of a KwaiHttp request method sent as a cookie: value is the cookie name, the
 * argument its value (e.g. @Cookie("app_id") gives "Cookie: app_id=...").
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Cookie {
    String value();
}
