/* Stand-in for the wheel widget text adapter base used by this app: item texts plus their size and colour. Not the library's code. */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Supplies the texts a WheelView shows, and the text size (in sp) and colour to draw them with. */
public abstract class AbstractWheelTextAdapter {

	public static final int DEFAULT_TEXT_COLOR = 0xFF585858;
	public static final int DEFAULT_TEXT_SIZE = 24;

	protected Context context;
	private int textColor = DEFAULT_TEXT_COLOR;
	private int textSize = DEFAULT_TEXT_SIZE;

	protected AbstractWheelTextAdapter(Context context) {
		this.context = context;
	}

	/** Number of items on the wheel. */
	public abstract int getItemsCount();

	/** Text of the item at index, or null when there is none. */
	public abstract CharSequence getItemText(int index);

	public int getTextColor() {
		return textColor;
	}

	public void setTextColor(int textColor) {
		this.textColor = textColor;
	}

	public int getTextSize() {
		return textSize;
	}

	/** Text size in sp. */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
	}
}
