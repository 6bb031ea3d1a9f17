/* Stand-in for the org.kymjs.aframe Id annotation used by this app: marks an entity's primary-key field, optionally with its column name. Not the library's code. */
package org.kymjs.aframe.database.annotate;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Id {
	/** Column name; empty means the field name. */
	String column() default "";
}
