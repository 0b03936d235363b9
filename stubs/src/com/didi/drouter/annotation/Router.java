/*
 * Stand-in for DRouter's @Router (io.github.didi:drouter-api, not served; its Gradle plugin, which
 * collects the annotated classes, does not run in this build). vt.ServiceLocator lists the routed
 * classes and reads this mark at run time.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Router {
    String uri();

    /** The handler answers later, through its result. */
    boolean hold() default false;

    /** 1: the handler runs off the main thread. */
    int thread() default 0;
}
