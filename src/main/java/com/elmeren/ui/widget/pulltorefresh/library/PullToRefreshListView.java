/*
 * Wraps a ListView for the pull base and answers its two edge checks from the list's visible child
 * rows.
 */
package com.elmeren.ui.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

/**
 * A pull-to-refresh ListView. The list gets one header row, so item click positions are one ahead
 * of adapter positions.
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView>
{
	public PullToRefreshListView (Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected ListView createRefreshableView (Context context, AttributeSet attrs)
	{
		ListView listView = new ListView(context);
		// An empty, unselectable header row; it is added before any adapter is set.
		listView.addHeaderView(new FrameLayout(context), null, false);
		return listView;
	}

	@Override
	protected boolean isReadyForPullDown ()
	{
		ListView listView = getRefreshableView();
		// A list with no child rows counts as both at its top and at its bottom, so either pull
		// can start.
		if(listView.getChildCount() == 0)
		{
			return true;
		}
		// At the top only when position 0 is shown and its top has not scrolled up under the top
		// padding.
		return listView.getFirstVisiblePosition() == 0
				&& listView.getChildAt(0).getTop() >= listView.getPaddingTop();
	}

	@Override
	protected boolean isReadyForPullUp ()
	{
		ListView listView = getRefreshableView();
		int count = listView.getChildCount();
		if(count == 0)
		{
			return true;
		}
		// getCount includes the header row, so count - 1 is the position of the last row of all.
		return listView.getLastVisiblePosition() == listView.getCount() - 1
				&& listView.getChildAt(count - 1).getBottom() <= listView.getHeight() - listView.getPaddingBottom();
	}

	public void setOnItemClickListener (AdapterView.OnItemClickListener listener)
	{
		getRefreshableView().setOnItemClickListener(listener);
	}
}
