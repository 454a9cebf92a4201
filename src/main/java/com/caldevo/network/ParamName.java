/*
 * Runtime-retained field annotation carrying one string name; ProductDetail.items and
 * ProductSpecification.keys both carry specifications.
 */
package com.caldevo.network;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface ParamName {
    String value();
}
