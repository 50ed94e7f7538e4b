package com.kwai.common.internal.net.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One argument of a KwaiHttp request method. value is the parameter name. inPath puts the
 * argument into the next %n$s slot of the path instead (the name is then unused). notToString
 * keeps the argument as it is in a JSON body (e.g. a JSONArray); otherwise it is sent as text.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Param {
    String value();

    boolean inPath() default false;

    boolean notToString() default false;
}
