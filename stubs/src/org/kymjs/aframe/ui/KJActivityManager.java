/* Stand-in for the org.kymjs.aframe KJActivityManager class used by this app: a stack of the open activities that can finish some or all of them. Not the library's code. */
package org.kymjs.aframe.ui;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.kymjs.aframe.ui.activity.I_KJActivity;

/**
 * Entries are android.app.Activity instances implementing I_KJActivity. Finishing an entry calls
 * Activity.finish() and removes it from the stack.
 */
public final class KJActivityManager {

	private static final Stack<I_KJActivity> STACK = new Stack<I_KJActivity>();
	private static final KJActivityManager INSTANCE = new KJActivityManager();

	private KJActivityManager() {
	}

	public static KJActivityManager create() {
		return INSTANCE;
	}

	/** The live stack of registered activities, oldest first. */
	public static Stack<I_KJActivity> getActivityStack() {
		return STACK;
	}

	public void addActivity(I_KJActivity activity) {
		if (activity != null && !STACK.contains(activity)) {
			STACK.add(activity);
		}
	}

	/** Removes the activity from the stack without finishing it (for onDestroy). */
	public void removeActivity(I_KJActivity activity) {
		STACK.remove(activity);
	}

	/** Finishes every registered activity whose class is exactly cls. */
	public void finishActivity(Class<?> cls) {
		for (I_KJActivity a : snapshot()) {
			if (a.getClass().equals(cls)) {
				finish(a);
			}
		}
	}

	/** Finishes every registered activity whose class is not cls. */
	public void finishOthersActivity(Class<?> cls) {
		for (I_KJActivity a : snapshot()) {
			if (!a.getClass().equals(cls)) {
				finish(a);
			}
		}
	}

	public void finishAllActivity() {
		for (I_KJActivity a : snapshot()) {
			finish(a);
		}
	}

	/** Finishes all registered activities. It does not end the process; callers do that themselves. */
	public void AppExit(Context context) {
		finishAllActivity();
	}

	private static List<I_KJActivity> snapshot() {
		synchronized (STACK) {
			List<I_KJActivity> copy = new ArrayList<I_KJActivity>();
			for (I_KJActivity a : STACK) {
				if (a != null) {
					copy.add(a);
				}
			}
			return copy;
		}
	}

	private static void finish(I_KJActivity a) {
		STACK.remove(a);
		if (a instanceof Activity && !((Activity) a).isFinishing()) {
			((Activity) a).finish();
		}
	}
}
