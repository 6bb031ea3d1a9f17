package com.calratra.expect;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Part of the host (named in robolectric.properties): Robolectric's Activity shadow answers
 * getParent() from its own field, so an activity embedded by a LocalActivityManager would not see
 * the parent the framework attached it to. This answers the attached parent as a device does.
 * Its getCurrentFocus() likewise answers only a focus a test set; this answers the window's.
 */
@Implements(Activity.class)
public class EmbeddedActivityShadow extends ShadowActivity {

	@Implementation
	protected Activity getParent() {
		Activity parent = super.getParent();
		if (parent != null) {
			return parent;
		}
		try {
			Field f = Activity.class.getDeclaredField("mParent");
			f.setAccessible(true);
			return (Activity) f.get(realActivity);
		} catch (Exception e) {
			return null;
		}
	}

	@Implementation
	protected View getCurrentFocus() {
		View set = super.getCurrentFocus();
		return set != null || realActivity.getWindow() == null ? set : realActivity.getWindow().getCurrentFocus();
	}
}
