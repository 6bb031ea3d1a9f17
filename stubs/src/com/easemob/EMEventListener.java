/* Stand-in for the easemob chat SDK class used by this app: receives chat events. Not the library's code. */
package com.easemob;

public interface EMEventListener {

	void onEvent(EMNotifierEvent event);
}
