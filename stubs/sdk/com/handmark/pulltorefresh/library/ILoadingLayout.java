/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.ILoadingLayout): the labels
 * shown while pulling, when a release would refresh, and while refreshing.
 */
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	void setPullLabel(CharSequence pullLabel);

	void setRefreshingLabel(CharSequence refreshingLabel);

	void setReleaseLabel(CharSequence releaseLabel);
}
