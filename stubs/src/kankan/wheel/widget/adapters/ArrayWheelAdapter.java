/* Stand-in for the wheel widget array adapter used by this app: shows the items of an array as text. Not the library's code. */
package kankan.wheel.widget.adapters;

import android.content.Context;

/** Each array element is shown with toString(); a null array is an empty wheel. */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public int getItemsCount() {
		return items == null ? 0 : items.length;
	}

	@Override
	public CharSequence getItemText(int index) {
		if (items == null || index < 0 || index >= items.length) {
			return null;
		}
		T item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		}
		return item == null ? null : item.toString();
	}
}
