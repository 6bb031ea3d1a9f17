/*
 * An ArrayWheelAdapter subclass that adds no behaviour and only passes the context and items
 * through.
 */
package com.calratra.expect.appwidget;

import android.content.Context;

import kankan.wheel.widget.adapters.ArrayWheelAdapter;

public class PageWheelViewAdapter<T> extends ArrayWheelAdapter<T> {
	
	public PageWheelViewAdapter(Context context, T[] items) {
		super(context, items);
	}
}
