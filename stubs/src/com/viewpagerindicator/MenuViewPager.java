/* Stand-in for the MenuViewPager used by this app: a horizontally scrolling row of page titles that follows and drives a ViewPager. Written from this app's callers; not the library's code. */
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page, labelled with the adapter's page title. Tapping a tab turns the pager to
 * that page; turning the pager highlights and underlines its tab and scrolls it into view.
 * The pager's page-change callbacks are passed on to the listener set here.
 */
public class MenuViewPager extends HorizontalScrollView implements PageIndicator {

	/**
	 * This stub fixes the tab colors, the 15sp text size and the 2dp underline. The attrs and
	 * defStyle given to the constructors go to HorizontalScrollView only and are not read for any
	 * of these.
	 */
	private static final int SELECTED_COLOR = 0xFFFF6D8A;
	private static final int NORMAL_COLOR = 0xFF666666;

	private LinearLayout tabLayout;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int selectedIndex;
	private Paint underlinePaint;
	private int underlineHeight;

	public MenuViewPager(Context context) {
		super(context);
		init(context);
	}

	public MenuViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MenuViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		setHorizontalScrollBarEnabled(false);
		setFillViewport(true);
		tabLayout = new LinearLayout(context);
		tabLayout.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		float density = context.getResources().getDisplayMetrics().density;
		underlineHeight = Math.max(1, Math.round(2 * density));
		underlinePaint = new Paint();
		underlinePaint.setColor(SELECTED_COLOR);
		setWillNotDraw(false);
	}

	@Override
	public void setViewPager(ViewPager view) {
		if (viewPager == view) {
			return;
		}
		if (viewPager != null) {
			viewPager.setOnPageChangeListener(null);
		}
		if (view.getAdapter() == null) {
			throw new IllegalStateException("ViewPager does not have adapter instance.");
		}
		viewPager = view;
		view.setOnPageChangeListener(this);
		notifyDataSetChanged();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager == null) {
			throw new IllegalStateException("ViewPager has not been bound.");
		}
		viewPager.setCurrentItem(item);
		selectTab(item);
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	/** Rebuilds the tabs from the pager's adapter. */
	@Override
	public void notifyDataSetChanged() {
		tabLayout.removeAllViews();
		PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
		int count = adapter == null ? 0 : adapter.getCount();
		Context context = getContext();
		float density = context.getResources().getDisplayMetrics().density;
		int padding = Math.round(12 * density);
		for (int i = 0; i < count; i++) {
			CharSequence title = adapter.getPageTitle(i);
			TextView tab = new TextView(context);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine(true);
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(padding, 0, padding, 0);
			tab.setFocusable(true);
			final int index = i;
			tab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (viewPager != null) {
						viewPager.setCurrentItem(index);
						selectTab(index);
					}
				}
			});
			tabLayout.addView(tab, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT, 1f));
		}
		selectTab(viewPager == null ? 0 : viewPager.getCurrentItem());
		requestLayout();
	}

	private void selectTab(int index) {
		selectedIndex = index;
		for (int i = 0; i < tabLayout.getChildCount(); i++) {
			TextView tab = (TextView) tabLayout.getChildAt(i);
			boolean selected = i == index;
			tab.setSelected(selected);
			tab.setTextColor(selected ? SELECTED_COLOR : NORMAL_COLOR);
			tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
		}
		if (index >= 0 && index < tabLayout.getChildCount()) {
			final View tab = tabLayout.getChildAt(index);
			post(new Runnable() {
				@Override
				public void run() {
					int target = tab.getLeft() - (getWidth() - tab.getWidth()) / 2;
					smoothScrollTo(Math.max(0, target), 0);
				}
			});
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (selectedIndex < 0 || selectedIndex >= tabLayout.getChildCount()) {
			return;
		}
		View tab = tabLayout.getChildAt(selectedIndex);
		int bottom = getHeight();
		canvas.drawRect(tab.getLeft(), bottom - underlineHeight, tab.getRight(), bottom, underlinePaint);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (listener != null) {
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
		}
	}

	@Override
	public void onPageSelected(int position) {
		selectTab(position);
		if (listener != null) {
			listener.onPageSelected(position);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null) {
			listener.onPageScrollStateChanged(state);
		}
	}
}
