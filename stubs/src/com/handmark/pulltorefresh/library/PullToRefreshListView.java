/* Stand-in for the PullToRefresh list widget used by this app: a ListView with pull-down refresh and load-more at its end. Not the library's code. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * The header loading row is the list's first header view and the footer loading row its last
 * footer view, so adapter rows start at list position 1. Besides a drag up at the end, scrolling
 * the list to its last row (Mode BOTH or PULL_FROM_END) starts a pull-up refresh.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	/** Told how far the header loading row is shown (negative while pulled down, 0 when hidden). */
	public interface OnHeaderScrollListener {
		void onHeaderScroll(boolean isRefreashing, boolean isTop, int value);
	}

	private OnHeaderScrollListener headerScrollListener;

	public PullToRefreshListView(Context context) {
		super(context);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	ListView createRefreshableView(Context context, AttributeSet attrs) {
		ListView listView = new InternalListView(context, attrs);
		listView.setId(android.R.id.list);
		return listView;
	}

	@Override
	void attachLoadingLayouts(ListView listView, View header, View footer) {
		Context context = getContext();
		FrameLayout headerFrame = new FrameLayout(context);
		headerFrame.addView(header, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView.addHeaderView(headerFrame, null, false);
		FrameLayout footerFrame = new FrameLayout(context);
		footerFrame.addView(footer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		listView.addFooterView(footerFrame, null, false);
	}

	@Override
	boolean isReadyForPullStart() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// A zero height header row at the very top may be left out of the layout, so the
		// first row after it counts as the top too.
		if (listView.getFirstVisiblePosition() > 1) {
			return false;
		}
		View first = listView.getChildAt(0);
		return first == null || first.getTop() >= listView.getPaddingTop();
	}

	@Override
	boolean isReadyForPullEnd() {
		ListView listView = getRefreshableView();
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null || adapter.isEmpty()) {
			return true;
		}
		// The last adapter row sits just before the (zero height) footer row.
		int lastRow = listView.getCount() - 1 - listView.getFooterViewsCount();
		int lastVisible = listView.getLastVisiblePosition();
		if (lastVisible < lastRow) {
			return false;
		}
		View last = listView.getChildAt(lastRow - listView.getFirstVisiblePosition());
		return last == null || last.getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	@Override
	void onPullScrollChanged(int value) {
		if (headerScrollListener != null) {
			headerScrollListener.onHeaderScroll(isRefreshingNow(), isReadyForPullStart(), value);
		}
	}

	@Override
	void onRefreshReset() {
		getRefreshableView().requestLayout();
	}

	public void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
		this.headerScrollListener = listener;
	}

	public void setAdapter(ListAdapter adapter) {
		getRefreshableView().setAdapter(adapter);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		getRefreshableView().setOnScrollListener(listener);
	}

	/**
	 * The wrapped list. It keeps its own scroll listener to notice the end of the list and
	 * passes every scroll callback on to the listener set by the app.
	 */
	private class InternalListView extends ListView implements AbsListView.OnScrollListener {

		private AbsListView.OnScrollListener appListener;
		private int scrollState;
		/** Set when the end started a load; cleared when the end is left or the row count changes. */
		private boolean endLatched;
		private int latchedTotal;

		InternalListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			super.setOnScrollListener(this);
		}

		@Override
		public void setOnScrollListener(AbsListView.OnScrollListener listener) {
			appListener = listener;
			// Setting it again makes the list report its current position right away.
			super.setOnScrollListener(this);
		}

		@Override
		public void onScrollStateChanged(AbsListView view, int state) {
			scrollState = state;
			if (appListener != null) {
				appListener.onScrollStateChanged(view, state);
			}
			if (state == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				checkEndReached(getFirstVisiblePosition(), getCount());
			}
		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (appListener != null) {
				appListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
			checkEndReached(firstVisibleItem, totalItemCount);
		}

		private void checkEndReached(int firstVisibleItem, int totalItemCount) {
			ListAdapter adapter = getAdapter();
			if (adapter == null || adapter.isEmpty() || !isReadyForPullEnd()) {
				endLatched = false;
				return;
			}
			if (endLatched) {
				if (totalItemCount == latchedTotal || isRefreshingNow()) {
					return;
				}
				endLatched = false;
			}
			if (!currentMode().permitsPullFromEnd() || isRefreshingNow()) {
				return;
			}
			// A list that fits on screen without being moved does not load more by itself.
			if (firstVisibleItem == 0 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				return;
			}
			endLatched = true;
			latchedTotal = totalItemCount;
			startRefresh(false);
			// This may run inside a layout pass, which ignores layout requests; lay out again later.
			post(new Runnable() {
				@Override
				public void run() {
					requestLayout();
				}
			});
		}
	}
}
