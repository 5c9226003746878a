/*
 * Tracks one touch gesture from down to up, in a handler shared by onInterceptTouchEvent and
 * onTouchEvent. It records the start Y and fixes a pull direction once the drag passes the touch
 * slop at a ready edge. It updates the header text during moves, and a release past the threshold
 * calls the one registered listener. Subclasses supply the scrolling view and the two edge checks.
 * The refreshing flag shuts off all handling until onRefreshComplete clears it.
 */
package com.elmeren.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elmeren.R;

/**
 * A vertical LinearLayout with a header line above the refreshable view. Dragging down while the
 * view is at its top (or, with an OnRefreshListener2, up while it is at its bottom) further than
 * the threshold and then letting go starts a refresh. No pull starts again until
 * onRefreshComplete.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout
{
	/** Distance in dp a drag must cover before the release refreshes. */
	private static final int PULL_THRESHOLD_DP = 60;

	private T mRefreshableView;
	private TextView mHeaderView;

	/**
	 * Pixels a move must exceed before it counts as a drag.
	 */
	private int mTouchSlop;
	/**
	 * PULL_THRESHOLD_DP in pixels, e.g. 120 at density 2.
	 */
	private int mThreshold;
	/**
	 * Y of the down event; every later event in the gesture measures dy from it.
	 */
	private float mInitialY;
	// 1 while pulling down, -1 while pulling up, 0 when no pull is going on.
	private int mPull;
	private boolean mRefreshing;

	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase (Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		mThreshold = (int) (PULL_THRESHOLD_DP * context.getResources().getDisplayMetrics().density);

		// The header only shows while a pull or a refresh is going on.
		mHeaderView = new TextView(context);
		mHeaderView.setGravity(Gravity.CENTER);
		// A sixth of the threshold, e.g. 20 px at density 2.
		int padding = mThreshold / 6;
		mHeaderView.setPadding(padding, padding, padding, padding);
		mHeaderView.setVisibility(View.GONE);
		addView(mHeaderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

		mRefreshableView = createRefreshableView(context, attrs);
		// Height 0 with weight 1 gives the refreshable view all height left below the header.
		addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
	}

	/** Creates the view that scrolls and is refreshed, e.g. a ListView. */
	protected abstract T createRefreshableView (Context context, AttributeSet attrs);

	/** Whether the refreshable view is scrolled to its top. */
	protected abstract boolean isReadyForPullDown ();

	/** Whether the refreshable view is scrolled to its bottom. */
	protected abstract boolean isReadyForPullUp ();

	public final T getRefreshableView ()
	{
		return mRefreshableView;
	}

	public final void setOnRefreshListener (OnRefreshListener<T> listener)
	{
		// Setting one kind of listener clears the other, so handleTouch only ever has one to call.
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener (OnRefreshListener2<T> listener)
	{
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	/** Ends the refreshing state and hides the header, so the view can be pulled again. */
	public final void onRefreshComplete ()
	{
		mRefreshing = false;
		mHeaderView.setVisibility(View.GONE);
	}

	@Override
	public final boolean onInterceptTouchEvent (MotionEvent event)
	{
		return handleTouch(event);
	}

	@Override
	public final boolean onTouchEvent (MotionEvent event)
	{
		// The down is taken too when the refreshable view did not take it, so the moves come here.
		return handleTouch(event) || event.getAction() == MotionEvent.ACTION_DOWN;
	}

	/**
	 * Returns true while a pull is going on, so the refreshable view gets no more of the gesture.
	 */
	private boolean handleTouch (MotionEvent event)
	{
		// With no listener, or during a refresh, no event is taken and the refreshable view
		// scrolls as usual.
		if(mRefreshing || (mOnRefreshListener == null && mOnRefreshListener2 == null))
		{
			return false;
		}
		// Also worked out for a down, where it is unused because mInitialY is reset.
		float dy = event.getY() - mInitialY;
		switch (event.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				mInitialY = event.getY();
				mPull = 0;
				break;
			case MotionEvent.ACTION_MOVE:
				// The direction is picked once per gesture. Dragging back past the start
				// afterwards only shows the pull hint again.
				if(mPull == 0)
				{
					if(dy > mTouchSlop && isReadyForPullDown())
					{
						mPull = 1;
					}
					else if(dy < -mTouchSlop && mOnRefreshListener2 != null && isReadyForPullUp())
					{
						mPull = -1;
					}
				}
				if(mPull != 0)
				{
					// Multiplying by mPull turns an upward drag positive: dy -130 with mPull -1
					// gives 130, past a 120 threshold.
					boolean past = dy * mPull >= mThreshold;
					mHeaderView.setText(past ? R.string.pull_to_refresh_release
							: mPull > 0 ? R.string.pull_to_refresh_pull : R.string.pull_to_refresh_pull_up);
					mHeaderView.setVisibility(View.VISIBLE);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// mPull is cleared before any listener runs, so no gesture stays open across a
				// refresh.
				int pull = mPull;
				mPull = 0;
				// A cancel never refreshes, even past the threshold; like a short release it hides
				// the header.
				if(pull != 0 && event.getAction() == MotionEvent.ACTION_UP && dy * pull >= mThreshold)
				{
					mRefreshing = true;
					mHeaderView.setText(R.string.pull_to_refresh_refreshing);
					if(mOnRefreshListener != null)
					{
						mOnRefreshListener.onRefresh(this);
					}
					else if(pull > 0)
					{
						mOnRefreshListener2.onPullDownToRefresh(this);
					}
					else
					{
						mOnRefreshListener2.onPullUpToRefresh(this);
					}
				}
				else
				{
					mHeaderView.setVisibility(View.GONE);
				}
				// The up of a pull is consumed, so the refreshable view does not also act on it.
				return pull != 0;
		}
		// During a pull, moves return true; once onInterceptTouchEvent returns true, the rest of
		// the gesture goes to onTouchEvent.
		return mPull != 0;
	}

	public static interface OnRefreshListener<V extends View>
	{
		public void onRefresh (PullToRefreshBase<V> refreshView);
	}

	public static interface OnRefreshListener2<V extends View>
	{
		public void onPullDownToRefresh (PullToRefreshBase<V> refreshView);

		public void onPullUpToRefresh (PullToRefreshBase<V> refreshView);
	}
}
