// Stand-in for xUtils 2.x (com.lidroid.xutils, not served by any registry): annotation
// db.annotation.Table, kept under its obfuscated name h; a() is the table name.
package com.lidroid.xutils.db.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface h {
    String a();
}
