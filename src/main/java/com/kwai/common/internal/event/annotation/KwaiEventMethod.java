package com.kwai.common.internal.event.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method of an event interface (one that extends KwaiBaseEvent) as an event. Only marked
 * methods are delivered to the registered handlers when called on the object returned by
 * KwaiEventCenter.post.
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface KwaiEventMethod {
}
