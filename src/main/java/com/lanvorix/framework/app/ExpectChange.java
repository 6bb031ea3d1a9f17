/*
 * Process-wide holder that passes a string to every registered listener, in the order the
 * listeners were added.
 */
package com.lanvorix.framework.app;

import java.util.LinkedList;

public class ExpectChange {
	private static ExpectChange expectChange;

	private ExpectChange() {

	}

	/**
	 * Created lazily on the first call; after that, all callers share one listener list.
	 */
	public static ExpectChange getInstance() {
		if (expectChange == null) {
			expectChange = new ExpectChange();
		}
		return expectChange;
	}

	private LinkedList<ExpectChangeListener> changeListeners = new LinkedList<>();

	public void addExpectChange(ExpectChangeListener expectChangeListener) {
		// There is no removal method, so listeners stay registered; adding the same listener twice
		// makes it run twice per change.
		changeListeners.add(expectChangeListener);
	}

	public void change(String expect) {
		for (ExpectChangeListener listener : changeListeners) {
			listener.expectChange(expect);
		}
	}

	public interface ExpectChangeListener {
		void expectChange(String expect);
	}
}
