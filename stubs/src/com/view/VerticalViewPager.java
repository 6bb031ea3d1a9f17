/* Stand-in for the vertical pager used by this app: pages stacked top to bottom, turned by vertical drags. Not the library's code. */
package com.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * Each page fills the pager; page i lies i pager-heights below page 0 and the pager scrolls to
 * the current one. The pages next to the current one are kept instantiated. A vertical drag
 * (that no scrollable child under the finger wants) moves the pages; on release the pager
 * turns to the next or previous page when flung or dragged past half a page, and snaps there.
 */
public class VerticalViewPager extends ViewGroup {

	/** Told about page scrolling and page changes; the states are 0 idle, 1 dragging, 2 settling. */
	public interface OnPageChangeListener {

		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

		void onPageSelected(int position);

		void onPageScrollStateChanged(int state);
	}

	private static final int SCROLL_STATE_IDLE = 0;
	private static final int SCROLL_STATE_DRAGGING = 1;

	private PagerAdapter adapter;
	private final SparseArray<Object> items = new SparseArray<Object>();
	private int currentItem;
	private OnPageChangeListener pageChangeListener;
	private int scrollState = SCROLL_STATE_IDLE;

	private int touchSlop;
	private int minFlingVelocity;
	private VelocityTracker velocityTracker;
	private boolean downTracked;
	private boolean dragging;
	private float downX;
	private float downY;
	private float lastY;

	public VerticalViewPager(Context context) {
		super(context);
		init(context);
	}

	public VerticalViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
	}

	public void setAdapter(PagerAdapter newAdapter) {
		if (adapter != null) {
			for (int i = 0; i < items.size(); i++) {
				adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
			}
		}
		items.clear();
		adapter = newAdapter;
		currentItem = 0;
		dragging = false;
		downTracked = false;
		scrollTo(0, 0);
		if (adapter != null) {
			populate(0);
		}
		requestLayout();
	}

	/** Turns straight to the given page (clamped to the pages there are). */
	public void setCurrentItem(int item) {
		int count = pageCount();
		if (count == 0) {
			return;
		}
		item = Math.max(0, Math.min(count - 1, item));
		boolean changed = item != currentItem;
		currentItem = item;
		populate(item);
		// This jumps straight to the page. Android's ViewPager.setCurrentItem(int), whose listener
		// callbacks this pager follows, smooth-scrolls instead once it has been laid out.
		scrollTo(0, item * pageHeight());
		if (changed && pageChangeListener != null) {
			pageChangeListener.onPageSelected(item);
		}
	}

	public void setOnPageChangeListener(OnPageChangeListener listener) {
		this.pageChangeListener = listener;
	}

	private int pageCount() {
		return adapter == null ? 0 : adapter.getCount();
	}

	private int pageHeight() {
		return getHeight();
	}

	/** Keeps pages center-1 to center+1 instantiated and destroys all others. */
	private void populate(int center) {
		// Unlike Android's ViewPager, this pager never calls startUpdate, finishUpdate or
		// setPrimaryItem on the adapter around these changes. Only instantiateItem and destroyItem
		// are called.
		int count = pageCount();
		int first = Math.max(0, center - 1);
		int last = Math.min(count - 1, center + 1);
		for (int i = items.size() - 1; i >= 0; i--) {
			int position = items.keyAt(i);
			if (position < first || position > last) {
				Object object = items.valueAt(i);
				items.removeAt(i);
				adapter.destroyItem(this, position, object);
			}
		}
		for (int position = first; position <= last; position++) {
			if (items.indexOfKey(position) < 0) {
				items.put(position, adapter.instantiateItem(this, position));
			}
		}
	}

	private int positionOf(View child) {
		for (int i = 0; i < items.size(); i++) {
			if (adapter.isViewFromObject(child, items.valueAt(i))) {
				return items.keyAt(i);
			}
		}
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
		int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				child.measure(childWidthSpec, childHeightSpec);
			}
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == View.GONE) {
				continue;
			}
			int position = adapter == null ? -1 : positionOf(child);
			int top = Math.max(position, 0) * height;
			child.layout(0, top, width, top + height);
		}
		if (!dragging) {
			scrollTo(0, currentItem * height);
		}
	}

	/** Whether a view under (x, y) inside v can scroll vertically in the given direction. */
	private boolean childCanScroll(View v, int direction, int x, int y) {
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			int scrollX = group.getScrollX();
			int scrollY = group.getScrollY();
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				int cx = x + scrollX;
				int cy = y + scrollY;
				if (child.getVisibility() == View.VISIBLE && cx >= child.getLeft() && cx < child.getRight()
						&& cy >= child.getTop() && cy < child.getBottom()) {
					if (child.canScrollVertically(direction)
							|| childCanScroll(child, direction, cx - child.getLeft(), cy - child.getTop())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void setScrollState(int state) {
		if (scrollState == state) {
			return;
		}
		scrollState = state;
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrollStateChanged(state);
		}
	}

	private void startDrag(float y) {
		dragging = true;
		lastY = y;
		if (getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		setScrollState(SCROLL_STATE_DRAGGING);
	}

	private void dragTo(float y) {
		int height = pageHeight();
		if (height <= 0) {
			return;
		}
		int max = (pageCount() - 1) * height;
		int target = Math.round(getScrollY() + (lastY - y));
		// A drag past the first or last page simply stops at the edge. Android's ViewPager draws
		// EdgeEffect glows there instead, and this pager draws none.
		target = Math.max(0, Math.min(max, target));
		lastY = y;
		scrollTo(0, target);
		populate(Math.round(target / (float) height));
		if (pageChangeListener != null) {
			int position = target / height;
			int offsetPixels = target - position * height;
			pageChangeListener.onPageScrolled(position, offsetPixels / (float) height, offsetPixels);
		}
	}

	/** Snaps to a page after a drag; the page below is chosen when flung up or dragged past half way. */
	private void endDrag(boolean cancelled) {
		int height = pageHeight();
		int target = currentItem;
		if (height > 0) {
			int scrollY = getScrollY();
			int position = scrollY / height;
			float offset = (scrollY - position * height) / (float) height;
			float velocity = 0;
			if (velocityTracker != null && !cancelled) {
				velocityTracker.computeCurrentVelocity(1000);
				velocity = velocityTracker.getYVelocity();
			}
			if (Math.abs(velocity) > minFlingVelocity && offset > 0) {
				target = velocity < 0 ? position + 1 : position;
			} else {
				target = offset > 0.5f ? position + 1 : position;
			}
		}
		dragging = false;
		downTracked = false;
		recycleVelocityTracker();
		int count = pageCount();
		target = Math.max(0, Math.min(count - 1, target));
		boolean changed = target != currentItem;
		currentItem = target;
		populate(target);
		// The snap is one immediate scrollTo, so there is no settling animation and state 2 is
		// never reported. Android's ViewPager animates this step and reports settling while it
		// does.
		scrollTo(0, target * height);
		if (pageChangeListener != null) {
			pageChangeListener.onPageScrolled(target, 0f, 0);
			if (changed) {
				pageChangeListener.onPageSelected(target);
			}
		}
		setScrollState(SCROLL_STATE_IDLE);
	}

	private void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (pageCount() == 0) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				lastY = downY;
				downTracked = true;
				dragging = false;
				recycleVelocityTracker();
				trackVelocity(ev);
				return false;
			case MotionEvent.ACTION_MOVE:
				if (dragging) {
					return true;
				}
				if (!downTracked) {
					return false;
				}
				trackVelocity(ev);
				// These reads use pointer index 0 only, and ACTION_POINTER_DOWN and
				// ACTION_POINTER_UP go to the default branch. Android's ViewPager follows the
				// active pointer when a second finger comes down or lifts.
				float dy = ev.getY() - downY;
				float dx = ev.getX() - downX;
				if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
					if (childCanScroll(this, dy > 0 ? -1 : 1, (int) ev.getX(), (int) ev.getY())) {
						downTracked = false;
						return false;
					}
					startDrag(ev.getY());
					return true;
				}
				return false;
			default:
				if (!dragging) {
					downTracked = false;
				}
				return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (pageCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				lastY = downY;
				downTracked = true;
				return true;
			case MotionEvent.ACTION_MOVE:
				if (!dragging && downTracked && Math.abs(ev.getY() - downY) > touchSlop) {
					startDrag(ev.getY());
				}
				if (dragging) {
					dragTo(ev.getY());
				}
				return true;
			case MotionEvent.ACTION_UP:
				if (dragging) {
					dragTo(ev.getY());
					endDrag(false);
				} else {
					downTracked = false;
					recycleVelocityTracker();
				}
				return true;
			case MotionEvent.ACTION_CANCEL:
				if (dragging) {
					endDrag(true);
				} else {
					downTracked = false;
					recycleVelocityTracker();
				}
				return true;
			default:
				return true;
		}
	}
}
