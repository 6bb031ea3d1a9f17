/*
 * Fixes one start-up path for the fragments that extend it, so init can use the views bound from
 * the annotations and whatever getBundle took from the arguments.
 */
package com.lanvorix.framework.app;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Field;

import org.kymjs.aframe.ui.BindView;

/**
 * The base of the app's fragments. onCreateView runs, in this order: inflaterView, the
 * {@link BindView} injection from that view, getBundle (never null) and init.
 */
public abstract class MyFragment extends Fragment {

	protected abstract View inflaterView(LayoutInflater inflater, ViewGroup container,
			Bundle bundle);

	public abstract void init();

	public abstract void requestService();

	public abstract void getBundle(Bundle bundle);

	public abstract void doCommand(String data);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Gets the saved state, not the arguments.
		View view = inflaterView(inflater, container, savedInstanceState);
		if (view != null) {
			// Walks from the runtime class up to, but not into, MyFragment, so fields declared in
			// intermediate subclasses are bound too.
			for (Class<?> c = getClass(); c != null && c != MyFragment.class; c = c.getSuperclass()) {
				for (Field field : c.getDeclaredFields()) {
					BindView bind = field.getAnnotation(BindView.class);
					if (bind == null) {
						continue;
					}
					View v = view.findViewById(bind.id());
					// An id missing from the view leaves the field as it was.
					if (v == null) {
						continue;
					}
					// A failed set is printed, and binding goes on with the next field.
					try {
						field.setAccessible(true);
						field.set(this, v);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
		Bundle args = getArguments();
		getBundle(args == null ? new Bundle() : args);
		init();
		return view;
	}
}
