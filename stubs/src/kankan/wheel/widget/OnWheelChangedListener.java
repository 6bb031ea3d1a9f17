/* Stand-in for the wheel widget listener used by this app: told when the wheel's current item changes. Not the library's code. */
package kankan.wheel.widget;

public interface OnWheelChangedListener {

	/** Called after the current item of the wheel changed from oldValue to newValue. */
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
