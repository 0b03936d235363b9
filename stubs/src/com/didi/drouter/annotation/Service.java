/*
 * Stand-in for DRouter's @Service (io.github.didi:drouter-api, not served; its Gradle plugin, which
 * collects the annotated classes, does not run in this build). vt.ServiceLocator lists the service
 * classes and reads this mark at run time: the class implements each interface of `function`;
 * cache 2 keeps one instance.
 */
package com.didi.drouter.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Service {
    Class<?>[] function();

    int cache() default 0;
}
