/*
 * Lazily created single instance that holds date-change listeners and notifies each of them with
 * the new value on change. Nothing removes a listener once it is added.
 */
package com.calratra.expect.common;

import java.util.LinkedList;

/**
 * @Description: 孕期改变
 */
public class ExpectChange {

	private static ExpectChange expectChange;

	private LinkedList<ExpectChangeListener> changeListeners = new LinkedList<ExpectChange.ExpectChangeListener>();

	private ExpectChange() {
	}

	public static ExpectChange getInstance() {
		// Creates the instance on first access, so later calls share the same listener list.
		if (expectChange == null) {
			expectChange = new ExpectChange();
		}
		return expectChange;
	}

	public void addExpectChange(ExpectChangeListener expectChangeListener) {
		// Appends even when the listener is already present, so a listener added twice is notified
		// twice.
		changeListeners.add(expectChangeListener);
	}
	
	public void change(String expect){
		// Listeners are called in the order they were added, on the caller's thread.
		for(ExpectChangeListener expectChangeListener : changeListeners){
			expectChangeListener.expectChange(expect);
		}
	}

	public interface ExpectChangeListener {
		/**
		 * 
		 * @Description:孕期改变
		 * @param expect 改变后的孕期
		 */
		public void expectChange(String expect);
	}
}
