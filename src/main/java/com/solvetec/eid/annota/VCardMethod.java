/*
 * Runtime-kept annotation for methods only, carrying a required name string that reflection can
 * read.
 */
package com.solvetec.eid.annota;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value = ElementType.METHOD)
@Retention(value = RetentionPolicy.RUNTIME)
public @interface VCardMethod {
    String name();
}
