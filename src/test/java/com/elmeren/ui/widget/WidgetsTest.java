/*
 * Drives three custom widgets under Robolectric and checks what can be seen from outside: the
 * refresh callbacks of a laid-out pull-to-refresh list, the item a QuickAction popup hands its
 * listener, and where FlowLayout places its children. Each list test builds its own 480×800 list
 * through laidOutList. The refreshes counter is an instance field, and JUnit creates a new
 * instance for every test method, so the count starts at 0 in each test.
 */
package com.elmeren.ui.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.elmeren.TestSupport;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.ui.widget.quickaction.ActionItem;
import com.elmeren.ui.widget.quickaction.QuickAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest
{
	/**
	 * Shared by the list and FlowLayout tests; the QuickAction test builds an Activity of its own
	 * instead.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	// --- PullToRefreshListView ---

	private int refreshes;

	/**
	 * Measures and lays out at an exact 480×800, so the list already has its size before the first
	 * pull.
	 */
	private PullToRefreshListView laidOutList ()
	{
		PullToRefreshListView list = new PullToRefreshListView(context, null);
		list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	@Test
	public void pullDownRefreshesOnceUntilComplete ()
	{
		PullToRefreshListView list = laidOutList();
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh (PullToRefreshBase<ListView> refreshView)
			{
				refreshes++;
			}
		});
		// The drag from 100 to 105 must stay short of a refresh, while the drag from 100 to 500
		// must trigger one.
		TestSupport.pull(list, 100, 105);
		assertEquals("a short drag does not refresh", 0, refreshes);
		TestSupport.pull(list, 100, 500);
		assertEquals(1, refreshes);
		// While a refresh is running, a further pull is ignored; the count reaches 2 only after
		// onRefreshComplete.
		TestSupport.pull(list, 100, 500);
		assertEquals("no second call while refreshing", 1, refreshes);
		list.onRefreshComplete();
		TestSupport.pull(list, 100, 500);
		assertEquals(2, refreshes);
	}

	@Test
	public void listener2GetsPullDownAndPullUp ()
	{
		PullToRefreshListView list = laidOutList();
		// The counters are an array because the anonymous class can only capture effectively final
		// locals. calls[0] counts pull-down and calls[1] counts pull-up.
		final int[] calls = new int[2];
		list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh (PullToRefreshBase<ListView> refreshView)
			{
				calls[0]++;
			}

			@Override
			public void onPullUpToRefresh (PullToRefreshBase<ListView> refreshView)
			{
				calls[1]++;
			}
		});
		// The drag from 500 to 100 must give pull-up only. As the first test shows, a pull during
		// a refresh is ignored, so onRefreshComplete has to come before the pull-down below.
		TestSupport.pull(list, 500, 100);
		assertEquals(0, calls[0]);
		assertEquals(1, calls[1]);
		list.onRefreshComplete();
		TestSupport.pull(list, 100, 500);
		assertEquals(1, calls[0]);
	}

	// --- QuickAction ---

	@Test
	public void quickActionHandsPickedItemToListener ()
	{
		// The anchor is made the Activity's content, so it is attached to a window when show is
		// called.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		View anchor = new View(activity);
		activity.setContentView(anchor);
		QuickAction action = new QuickAction(activity, QuickAction.VERTICAL);
		for (int i = 0; i < 3; i++)
		{
			action.addActionItem(new ActionItem(10 + i, "项" + i));
		}
		// -1 marks "never called", so a missing callback fails the asserts instead of passing as
		// 0.
		final int[] picked = { -1, -1 };
		action.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick (QuickAction source, int pos, int actionId)
			{
				picked[0] = pos;
				picked[1] = actionId;
			}
		});
		action.show(anchor);
		// Robolectric's shadow application records the latest PopupWindow shown, which lets the
		// test reach QuickAction's popup without access to its fields.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
		// Clicking child 1 must report position 1 and id 11 (10 + 1 from the loop), and the click
		// must also dismiss the popup.
		assertEquals(1, picked[0]);
		assertEquals(11, picked[1]);
		assertFalse(popup.isShowing());
	}

	// --- FlowLayout ---

	@Test
	public void flowLayoutWrapsChildThatDoesNotFit ()
	{
		FlowLayout flow = new FlowLayout(context, null);
		for (int i = 0; i < 3; i++)
		{
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(200, 50);
			params.topMargin = 4;
			flow.addView(new View(context), params);
		}
		// The width is exactly 500 and the height unspecified, so the layout reports the height it
		// needs.
		flow.measure(MeasureSpec.makeMeasureSpec(500, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		flow.layout(0, 0, 500, flow.getMeasuredHeight());
		// Each child is 200 wide with a top margin of 4. Children 0 and 1 fit in 400 of the 500,
		// so child 1 sits at left 200, top 4. Child 2 would end at 600, so it wraps to left 0. The
		// second row starts at 4 + 50 + 4 = 58, and the total height is 58 + 50 = 108.
		assertEquals(200, flow.getChildAt(1).getLeft());
		assertEquals(4, flow.getChildAt(1).getTop());
		assertEquals(0, flow.getChildAt(2).getLeft());
		assertEquals(58, flow.getChildAt(2).getTop());
		assertEquals(108, flow.getMeasuredHeight());
	}
}
