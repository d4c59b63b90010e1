// Stand-in for xUtils 2.x's view-injection annotation (obfuscated name view.a.e): marks a field
// that the hosting screen fills with the view whose id has the given resource name.
package com.lidroid.xutils.view.a;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface e {
    /** Resource name of the view's id. */
    String a();
}
