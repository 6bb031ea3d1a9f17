/* Stand-in for the org.kymjs.aframe Property annotation used by this app: gives an entity field its column name. Not the library's code. */
package org.kymjs.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Property {
	/** Column name; empty means the field name. */
	String column() default "";
}
