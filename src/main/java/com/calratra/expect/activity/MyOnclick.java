/*
 * Adds to View.OnClickListener an onClick variant that also receives a String.
 */
package com.calratra.expect.activity;

import android.view.View;

/**
 * @ClassName: MyOnclick
 */
public interface MyOnclick extends View.OnClickListener{
	public void onClick(View v,String data);
}
