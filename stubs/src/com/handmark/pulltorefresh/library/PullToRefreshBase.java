/* Stand-in for the PullToRefresh base class used by this app: a container around a refreshable view that turns pulls into refresh callbacks. Not the library's code. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the refreshable view (see {@link #getRefreshableView()}). A vertical drag that starts
 * while the view is at its top (or bottom) shows the header (or footer) loading row; releasing
 * it far enough starts a refresh, which calls the {@link OnRefreshListener2}. The row stays
 * visible until {@link #onRefreshComplete()}.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** Which pulls start a refresh. */
	public static enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

		boolean permitsPullFromStart() {
			return this == PULL_FROM_START || this == BOTH;
		}

		boolean permitsPullFromEnd() {
			return this == PULL_FROM_END || this == BOTH;
		}
	}

	/** Told when a pull from the start (down) or from the end (up) starts a refresh. */
	public static interface OnRefreshListener2<V extends View> {

		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** The loading row moves half as far as the finger. */
	private static final float FRICTION = 2.0f;
	private static final int REFRESH_HEIGHT_DP = 56;

	private T refreshableView;
	private LoadingLayout headerLayout;
	private LoadingLayout footerLayout;
	private Mode mode;
	private OnRefreshListener2<T> refreshListener;

	private boolean refreshing;
	private boolean downTracked;
	private boolean beingDragged;
	private boolean dragFromStart;
	private float initialX;
	private float initialY;
	private int touchSlop;
	private int refreshHeight;

	public PullToRefreshBase(Context context) {
		super(context);
		init(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		refreshHeight = (int) (REFRESH_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);
		mode = readMode(attrs);
		headerLayout = new LoadingLayout(context, true);
		footerLayout = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(refreshableView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		attachLoadingLayouts(refreshableView, headerLayout, footerLayout);
	}

	/** Reads a "ptrMode" attribute from a layout, if one is given. */
	private static Mode readMode(AttributeSet attrs) {
		if (attrs != null) {
			for (int i = 0; i < attrs.getAttributeCount(); i++) {
				if (!"ptrMode".equals(attrs.getAttributeName(i))) {
					continue;
				}
				String value = attrs.getAttributeValue(i);
				if (value == null) {
					break;
				}
				value = value.trim();
				if ("both".equalsIgnoreCase(value)) {
					return Mode.BOTH;
				} else if ("pullFromStart".equalsIgnoreCase(value) || "pullDownFromTop".equalsIgnoreCase(value)) {
					return Mode.PULL_FROM_START;
				} else if ("pullFromEnd".equalsIgnoreCase(value) || "pullUpFromBottom".equalsIgnoreCase(value)) {
					return Mode.PULL_FROM_END;
				} else if ("disabled".equalsIgnoreCase(value) || "manualOnly".equalsIgnoreCase(value)) {
					return Mode.DISABLED;
				}
				try {
					switch (Integer.decode(value)) {
						case 1:
							return Mode.PULL_FROM_START;
						case 2:
							return Mode.PULL_FROM_END;
						case 3:
							return Mode.BOTH;
						default:
							return Mode.DISABLED;
					}
				} catch (NumberFormatException e) {
					break;
				}
			}
		}
		return Mode.PULL_FROM_START;
	}

	/** Builds the wrapped view; called once from the constructor. */
	abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** Places the header and footer rows; called once from the constructor. */
	abstract void attachLoadingLayouts(T view, View header, View footer);

	/** Whether the wrapped view shows its very top, so a pull down may start. */
	abstract boolean isReadyForPullStart();

	/** Whether the wrapped view shows its very end, so a pull up may start. */
	abstract boolean isReadyForPullEnd();

	/** Called with the loading row offset: negative for the header, positive for the footer, 0 when hidden. */
	void onPullScrollChanged(int value) {
	}

	/** Called after {@link #onRefreshComplete()} hid the loading rows. */
	void onRefreshReset() {
	}

	public final T getRefreshableView() {
		return refreshableView;
	}

	public final void setMode(Mode mode) {
		this.mode = mode == null ? Mode.PULL_FROM_START : mode;
	}

	final Mode currentMode() {
		return mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		this.refreshListener = listener;
	}

	/** Ends the running refresh: the loading rows are hidden and a new pull may start. */
	public final void onRefreshComplete() {
		boolean wasShowing = refreshing || headerLayout.getContentHeight() > 0
				|| footerLayout.getContentHeight() > 0;
		refreshing = false;
		beingDragged = false;
		downTracked = false;
		resetLayouts();
		if (wasShowing) {
			onPullScrollChanged(0);
		}
		onRefreshReset();
	}

	/**
	 * Returns an object setting the labels of the header (includeStart) and/or the footer
	 * (includeEnd) loading rows.
	 */
	public final ILoadingLayout getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
		final List<ILoadingLayout> layouts = new ArrayList<ILoadingLayout>();
		if (includeStart) {
			layouts.add(headerLayout);
		}
		if (includeEnd) {
			layouts.add(footerLayout);
		}
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence pullLabel) {
				for (ILoadingLayout layout : layouts) {
					layout.setPullLabel(pullLabel);
				}
			}

			@Override
			public void setReleaseLabel(CharSequence releaseLabel) {
				for (ILoadingLayout layout : layouts) {
					layout.setReleaseLabel(releaseLabel);
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence refreshingLabel) {
				for (ILoadingLayout layout : layouts) {
					layout.setRefreshingLabel(refreshingLabel);
				}
			}
		};
	}

	final boolean isRefreshingNow() {
		return refreshing;
	}

	/** Shows the header (fromStart) or footer in its refreshing state and calls the listener. */
	final void startRefresh(boolean fromStart) {
		refreshing = true;
		LoadingLayout shown = fromStart ? headerLayout : footerLayout;
		LoadingLayout other = fromStart ? footerLayout : headerLayout;
		other.setState(LoadingLayout.STATE_RESET);
		other.setContentHeight(0);
		shown.setState(LoadingLayout.STATE_REFRESHING);
		shown.setContentHeight(refreshHeight);
		onPullScrollChanged(fromStart ? -refreshHeight : refreshHeight);
		if (refreshListener != null) {
			if (fromStart) {
				refreshListener.onPullDownToRefresh(this);
			} else {
				refreshListener.onPullUpToRefresh(this);
			}
		}
	}

	private void resetLayouts() {
		headerLayout.setState(LoadingLayout.STATE_RESET);
		headerLayout.setContentHeight(0);
		footerLayout.setState(LoadingLayout.STATE_RESET);
		footerLayout.setContentHeight(0);
	}

	private boolean pullsEnabled() {
		return mode != Mode.DISABLED && !refreshing;
	}

	private void trackDown(MotionEvent ev) {
		initialX = ev.getX();
		initialY = ev.getY();
		downTracked = true;
		beingDragged = false;
	}

	/** Starts a drag once the finger moved far enough vertically towards a pullable edge. */
	private void checkForDragStart(MotionEvent ev) {
		if (!downTracked) {
			return;
		}
		float dy = ev.getY() - initialY;
		float dx = ev.getX() - initialX;
		if (Math.abs(dy) <= touchSlop || Math.abs(dy) <= Math.abs(dx)) {
			return;
		}
		if (dy > 0 && mode.permitsPullFromStart() && isReadyForPullStart()) {
			beingDragged = true;
			dragFromStart = true;
		} else if (dy < 0 && mode.permitsPullFromEnd() && isReadyForPullEnd()) {
			beingDragged = true;
			dragFromStart = false;
		} else {
			// The content scrolls instead; a pull may start later from here.
			initialX = ev.getX();
			initialY = ev.getY();
		}
		if (beingDragged && getParent() != null) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
	}

	private void pullTo(float y) {
		float moved = dragFromStart ? y - initialY : initialY - y;
		int distance = Math.round(Math.max(0f, moved) / FRICTION);
		LoadingLayout layout = dragFromStart ? headerLayout : footerLayout;
		layout.setContentHeight(distance);
		layout.setState(distance >= refreshHeight ? LoadingLayout.STATE_RELEASE : LoadingLayout.STATE_PULL);
		onPullScrollChanged(dragFromStart ? -distance : distance);
	}

	private void endDrag(boolean released) {
		beingDragged = false;
		downTracked = false;
		LoadingLayout layout = dragFromStart ? headerLayout : footerLayout;
		if (released && layout.getState() == LoadingLayout.STATE_RELEASE) {
			startRefresh(dragFromStart);
		} else {
			resetLayouts();
			onPullScrollChanged(0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!pullsEnabled()) {
			return false;
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			if (!beingDragged) {
				downTracked = false;
			}
			return beingDragged;
		}
		if (action != MotionEvent.ACTION_DOWN && beingDragged) {
			return true;
		}
		if (action == MotionEvent.ACTION_DOWN) {
			trackDown(ev);
		} else if (action == MotionEvent.ACTION_MOVE) {
			checkForDragStart(ev);
		}
		return beingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (!pullsEnabled() && !beingDragged) {
			return false;
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				if (isReadyForPullStart() || isReadyForPullEnd()) {
					trackDown(ev);
					return true;
				}
				return false;
			case MotionEvent.ACTION_MOVE:
				if (!beingDragged) {
					checkForDragStart(ev);
				}
				if (beingDragged) {
					pullTo(ev.getY());
					return true;
				}
				return downTracked;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (beingDragged) {
					boolean released = ev.getActionMasked() == MotionEvent.ACTION_UP;
					if (released) {
						pullTo(ev.getY());
					}
					endDrag(released);
					return true;
				}
				downTracked = false;
				return false;
			default:
				return beingDragged;
		}
	}
}
