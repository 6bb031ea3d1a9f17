/* Stand-in for the org.kymjs.aframe I_KJActivity interface used by this app: marks the activities tracked by KJActivityManager. Not the library's code. */
package org.kymjs.aframe.ui.activity;

/**
 * Implemented by android.app.Activity subclasses that register with
 * {@link org.kymjs.aframe.ui.KJActivityManager}. No caller invokes methods through this type.
 */
public interface I_KJActivity {
}
