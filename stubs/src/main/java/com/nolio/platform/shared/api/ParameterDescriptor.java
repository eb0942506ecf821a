// Stand-in for the platform's own ParameterDescriptor annotation (the platform cannot be had here).
package com.nolio.platform.shared.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks an action field as an input the platform fills (in) or an output it reads back (out).
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface ParameterDescriptor {
    String name();

    String description();

    boolean out();

    boolean in();

    boolean nullable() default true;

    int order() default 0;

    String defaultValueAsString() default "";
}
