/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshListView): a
 * PullToRefreshBase holding a ListView. The start label sits in the ListView as its first header, so
 * item positions count one header.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView(Context context, AttributeSet attrs) {
		return new ListView(context);
	}

	@Override
	protected void addStartLoadingLayout(View start) {
		getRefreshableView().addHeaderView(start, null, false);
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		getRefreshableView().setOnItemClickListener(listener);
	}
}
