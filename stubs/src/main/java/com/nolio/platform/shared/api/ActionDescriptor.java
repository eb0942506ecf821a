// Stand-in for the platform's own ActionDescriptor annotation (the platform cannot be had here).
package com.nolio.platform.shared.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names and describes an action class for the platform that loads it.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface ActionDescriptor {
    String name();

    String description();

    String category();
}
