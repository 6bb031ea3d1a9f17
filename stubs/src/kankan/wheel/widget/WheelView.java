/* Stand-in for the wheel widget used by this app: a vertical picker drawing its adapter's texts around the current item. Not the library's code. */
package kankan.wheel.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;

/**
 * Shows five rows: the current item in the middle, its neighbours above and below. Dragging
 * moves the items with the finger and changes the current item by one for every row height
 * passed; on release it settles on the nearest item. The wheel is not cyclic.
 */
public class WheelView extends View {

	private static final int VISIBLE_ITEMS = 5;
	private static final float ROW_HEIGHT_FACTOR = 2.0f;

	private AbstractWheelTextAdapter adapter;
	private int currentItem;
	private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();

	private boolean dragging;
	private float lastY;
	/** How far the items are drawn from their resting place, in pixels. */
	private float dragOffset;

	public WheelView(Context context) {
		super(context);
		init();
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(Math.max(1f, getResources().getDisplayMetrics().density));
	}

	public void setViewAdapter(AbstractWheelTextAdapter viewAdapter) {
		this.adapter = viewAdapter;
		dragOffset = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/** Makes index the current item; an index outside the adapter's items is ignored. */
	public void setCurrentItem(int index) {
		int count = itemsCount();
		if (count == 0 || index < 0 || index >= count || index == currentItem) {
			return;
		}
		int old = currentItem;
		currentItem = index;
		invalidate();
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(changingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		if (listener != null) {
			changingListeners.add(listener);
		}
	}

	private int itemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private float textSizePx() {
		int sp = adapter == null ? AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE : adapter.getTextSize();
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
	}

	private int itemHeight() {
		return Math.max(1, Math.round(textSizePx() * ROW_HEIGHT_FACTOR));
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(textSizePx());
		float widest = 0;
		for (int i = 0; i < itemsCount(); i++) {
			CharSequence text = adapter.getItemText(i);
			if (text != null) {
				widest = Math.max(widest, textPaint.measureText(text.toString()));
			}
		}
		int width = (int) Math.ceil(widest) + getPaddingLeft() + getPaddingRight() + itemHeight();
		int height = itemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = itemsCount();
		int rowHeight = itemHeight();
		float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
		float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;

		float lineTop = centerY - rowHeight / 2f;
		float lineBottom = centerY + rowHeight / 2f;
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);

		if (count == 0) {
			return;
		}
		textPaint.setTextSize(textSizePx());
		int color = adapter.getTextColor();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float baselineShift = -(fm.ascent + fm.descent) / 2f;
		int half = VISIBLE_ITEMS / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			CharSequence text = adapter.getItemText(i);
			if (text == null) {
				continue;
			}
			float y = centerY + (i - currentItem) * rowHeight + dragOffset;
			float distance = Math.min(1f, Math.abs(y - centerY) / (rowHeight * (VISIBLE_ITEMS / 2f)));
			int alpha = (int) (alphaOf(color) * (1f - 0.7f * distance));
			textPaint.setColor((color & 0x00FFFFFF) | (alpha << 24));
			canvas.drawText(text.toString(), centerX, y + baselineShift, textPaint);
		}
	}

	private static int alphaOf(int color) {
		return color >>> 24;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || itemsCount() == 0) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				dragging = true;
				lastY = event.getY();
				if (getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				return true;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					moveItems(event.getY() - lastY);
					lastY = event.getY();
				}
				return true;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					moveItems(event.getY() - lastY);
					dragging = false;
					settle();
				}
				return true;
			default:
				return true;
		}
	}

	/** Moves the items by dy pixels, changing the current item for every full row passed. */
	private void moveItems(float dy) {
		int rowHeight = itemHeight();
		int count = itemsCount();
		dragOffset += dy;
		// Moving the finger down brings earlier items into the middle.
		while (dragOffset >= rowHeight && currentItem > 0) {
			dragOffset -= rowHeight;
			setCurrentItem(currentItem - 1);
		}
		while (dragOffset <= -rowHeight && currentItem < count - 1) {
			dragOffset += rowHeight;
			setCurrentItem(currentItem + 1);
		}
		// At either end the items do not move further than half a row.
		float limit = rowHeight / 2f;
		if (currentItem == 0 && dragOffset > limit) {
			dragOffset = limit;
		}
		if (currentItem == count - 1 && dragOffset < -limit) {
			dragOffset = -limit;
		}
		invalidate();
	}

	private void settle() {
		int rowHeight = itemHeight();
		if (dragOffset > rowHeight / 2f && currentItem > 0) {
			setCurrentItem(currentItem - 1);
		} else if (dragOffset < -rowHeight / 2f && currentItem < itemsCount() - 1) {
			setCurrentItem(currentItem + 1);
		}
		dragOffset = 0;
		invalidate();
	}
}
