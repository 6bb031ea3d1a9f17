/*
 * Callback receiving a clicked item's id, text and key as strings.
 */
package com.lanvorix.framework.ui;

public interface OnHorizontalMenuOnclickListen {

	abstract void OnClick(String id, String text, String key);
}
