/*
 * Runtime field annotation that marks a persisted field as the table's id, with an optional column
 * name that defaults to empty.
 */
package com.iflytek.phoneshow.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Id
{
    public String column() default "";
}
