/* Stand-in for the page adapter of the vertical pager used by this app: supplies the pages of a VerticalViewPager. Not the library's code. */
package com.view;

import android.view.View;
import android.view.ViewGroup;

/**
 * instantiateItem adds the page for a position to the container and returns a key object for it;
 * destroyItem removes it again; isViewFromObject tells which child view belongs to a key.
 */
public abstract class PagerAdapter {

	public abstract int getCount();

	public Object instantiateItem(ViewGroup container, int position) {
		throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
	}

	public void destroyItem(ViewGroup container, int position, Object object) {
		throw new UnsupportedOperationException("Required method destroyItem was not overridden");
	}

	public abstract boolean isViewFromObject(View view, Object object);
}
