/*
 * Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library.PullToRefreshBase): a
 * vertical layout holding a refreshable view, with a label at its start (top) and end (bottom). A
 * drag that pulls past the top edge of the refreshable view (when the mode allows the start) or past
 * its bottom edge (when the mode allows the end) shows that end's label, and released more than
 * 64dp past the edge it starts refreshing and calls OnRefreshListener2.onPullDownToRefresh or
 * onPullUpToRefresh. onRefreshComplete ends it.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	private static final int NONE = 0;
	private static final int START = 1;
	private static final int END = 2;

	private final T mRefreshableView;
	private final Labels mStart = new Labels("下拉刷新", "松开刷新", "正在刷新…");
	private final Labels mEnd = new Labels("上拉加载更多", "松开加载更多", "正在加载…");
	private final int mTouchSlop;
	private final float mRefreshDistance;
	private Mode mMode = Mode.PULL_FROM_START;
	private OnRefreshListener2<T> mListener;
	private boolean mScrollingWhileRefreshing = true;
	private int mRefreshing = NONE;
	private int mPulling = NONE;
	private float mDownY;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// A fixed 64dp threshold on raw finger travel, whereas the library applies a pull friction
		// and compares against the loading layout's own size.
		mRefreshDistance = 64 * context.getResources().getDisplayMetrics().density;
		mRefreshableView = createRefreshableView(context, attrs);
		FrameLayout start = new FrameLayout(context);
		start.addView(mStart.view);
		addStartLoadingLayout(start);
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(mEnd.view);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/**
	 * Puts the start label above the refreshable view.
	 */
	protected void addStartLoadingLayout(View start) {
		addView(start, 0);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	public final void setMode(Mode mode) {
		mMode = mode;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mListener = listener;
	}

	public final void setScrollingWhileRefreshingEnabled(boolean allowed) {
		mScrollingWhileRefreshing = allowed;
	}

	public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart,
			final boolean includeEnd) {
		return new ILoadingLayout() {
			@Override
			public void setPullLabel(CharSequence label) {
				if (includeStart) {
					mStart.pull = label;
				}
				if (includeEnd) {
					mEnd.pull = label;
				}
			}

			@Override
			public void setReleaseLabel(CharSequence label) {
				if (includeStart) {
					mStart.release = label;
				}
				if (includeEnd) {
					mEnd.release = label;
				}
			}

			@Override
			public void setRefreshingLabel(CharSequence label) {
				if (includeStart) {
					mStart.refreshing = label;
				}
				if (includeEnd) {
					mEnd.refreshing = label;
				}
			}
		};
	}

	public final boolean isRefreshing() {
		return mRefreshing != NONE;
	}

	/**
	 * Refreshes from the start, as a pull down would.
	 */
	public final void setRefreshing() {
		startRefreshing(START);
	}

	public final void onRefreshComplete() {
		mRefreshing = NONE;
		mStart.hide();
		mEnd.hide();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (isRefreshing() && !mScrollingWhileRefreshing) {
			return true;
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = event.getY();
			mPulling = NONE;
		} else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			mPulling = pullAt(event.getY() - mDownY);
		}
		return mPulling != NONE;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isRefreshing()) {
			return !mScrollingWhileRefreshing;
		}
		float distance = event.getY() - mDownY;
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mPulling = NONE;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPulling == NONE) {
				mPulling = pullAt(distance);
			}
			if (mPulling != NONE) {
				Labels labels = mPulling == START ? mStart : mEnd;
				labels.show(Math.abs(distance) > mRefreshDistance ? labels.release : labels.pull);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mPulling != NONE && Math.abs(distance) > mRefreshDistance) {
				startRefreshing(mPulling);
			} else {
				mStart.hide();
				mEnd.hide();
			}
			mPulling = NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			mStart.hide();
			mEnd.hide();
			mPulling = NONE;
			return true;
		default:
			return true;
		}
	}

	private int pullAt(float distance) {
		if (distance > mTouchSlop && mMode.allowsStart() && !mRefreshableView.canScrollVertically(-1)) {
			return START;
		}
		if (distance < -mTouchSlop && mMode.allowsEnd() && !mRefreshableView.canScrollVertically(1)) {
			return END;
		}
		return NONE;
	}

	private void startRefreshing(int from) {
		mRefreshing = from;
		if (from == START) {
			mStart.show(mStart.refreshing);
			if (mListener != null) {
				mListener.onPullDownToRefresh(this);
			}
		} else {
			mEnd.show(mEnd.refreshing);
			if (mListener != null) {
				mListener.onPullUpToRefresh(this);
			}
		}
	}

	/**
	 * Each loading layout here is just a text label that appears at full size, with no arrow,
	 * spinner or slide-in as the pull grows, unlike the library.
	 */
	private class Labels {
		final TextView view;
		CharSequence pull;
		CharSequence release;
		CharSequence refreshing;

		Labels(CharSequence pull, CharSequence release, CharSequence refreshing) {
			this.pull = pull;
			this.release = release;
			this.refreshing = refreshing;
			view = new TextView(getContext());
			view.setGravity(Gravity.CENTER);
			int padding = (int) (12 * getContext().getResources().getDisplayMetrics().density);
			view.setPadding(padding, padding, padding, padding);
			view.setVisibility(GONE);
		}

		void show(CharSequence label) {
			view.setText(label);
			view.setVisibility(VISIBLE);
		}

		void hide() {
			view.setVisibility(GONE);
		}
	}

	/**
	 * Only two modes exist here and both allow the start, while the library also has modes that
	 * disable pulling or allow only the end.
	 */
	public enum Mode {
		PULL_FROM_START, BOTH;

		boolean allowsStart() {
			return true;
		}

		boolean allowsEnd() {
			return this == BOTH;
		}
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}
}
