// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): annotation
// db.annotation.Column, kept under its obfuscated name b; a() is the column name.
package com.lidroid.xutils.db.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface b {
    String a();
}
