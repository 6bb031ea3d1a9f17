/* Stand-in for the PullToRefresh interface used by this app: sets the texts a loading header or footer shows. Not the library's code. */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Text shown while the user pulls but has not pulled far enough yet. */
	void setPullLabel(CharSequence pullLabel);

	/** Text shown once releasing the pull would start a refresh. */
	void setReleaseLabel(CharSequence releaseLabel);

	/** Text shown while a refresh is running. */
	void setRefreshingLabel(CharSequence refreshingLabel);
}
