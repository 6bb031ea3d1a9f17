/* Stand-in for the org.kymjs.aframe BindView annotation used by this app: marks a view field for injection by id, optionally as click target. Not the library's code. */
package org.kymjs.aframe.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {

	/** Resource id of the view to bind. */
	int id();

	/** Whether the bound view gets the owner as its click listener. */
	boolean click() default false;
}
