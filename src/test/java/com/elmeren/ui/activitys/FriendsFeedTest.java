/*
 * Each test starts a fresh server and signs in, then drives TimeLineActivity, HomeActivity and
 * SinaFriendsActivity through Robolectric. It waits on the main looper for list counts and toasts.
 * The helpers read the timeline list's adapter past its first row, so item indexes count from the
 * feed's first post.
 */
package com.elmeren.ui.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.TimeLine;
import com.elmeren.stub.StubServer;
import com.elmeren.utils.Preferences;
import com.weibo.net.AccessToken;
import com.weibo.net.Weibo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The friends' food feed, a friend's timeline with its follow action, and the Sina friends list.
 */
@RunWith(RobolectricTestRunner.class)
public class FriendsFeedTest {
	/**
	 * Kept from setUp so a test can stop it.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.signIn(RuntimeEnvironment.getApplication());
	}

	static ListView list(Activity activity) {
		return TestSupport.list(activity, R.id.pull_timeline_list);
	}

	/** The feed's items (the list's first row is the pull header). */
	static int items(Activity activity) {
		return list(activity).getAdapter().getCount() - 1;
	}

	static TimeLine item(Activity activity, int i) {
		// Adapter position i + 1 skips the header row.
		return (TimeLine) list(activity).getAdapter().getItem(i + 1);
	}

	static void waitForItems(final Activity activity, final int n) throws Exception {
		// The null check lets the list view exist before its adapter is read.
		TestSupport.waitFor(() -> activity.findViewById(R.id.pull_timeline_list) != null && items(activity) == n);
	}

	static ActivityController<TimeLineActivity> timeline(Intent intent) {
		return Robolectric.buildActivity(TimeLineActivity.class, intent).setup();
	}

	@Test
	public void feedNewestFirstPagesAndOpensPost() throws Exception {
		// Follow 1005 from their timeline, so the feed has more than one page.
		TimeLineActivity lily = timeline(new Intent(RuntimeEnvironment.getApplication(), TimeLineActivity.class)
				.putExtra("uid", "1005").putExtra("all", "0").putExtra("is", true)).get();
		waitForItems(lily, 4);
		// A follow the server refuses says so.
		Weibo.getInstance().setAccessToken(new AccessToken("expired"));
		shadowOf(lily).clickMenuItem(1);
		TestSupport.waitFor(() -> "关注失败".equals(ShadowToast.getTextOfLatestToast()));
		// Restoring the token lets the second follow succeed.
		TestSupport.signIn(RuntimeEnvironment.getApplication());
		shadowOf(lily).clickMenuItem(1);
		TestSupport.waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_timeline).performClick();
		// The click only starts an activity; its intent is built into a timeline controller here.
		Intent next = shadowOf(home).getNextStartedActivity();
		TimeLineActivity feed = timeline(next).get();
		// Ten items make the first page; a bottom pull later brings it to 14.
		waitForItems(feed, 10);
		assertEquals("第二次来眉州东坡，还是好吃", item(feed, 0).getText());
		assertEquals("西单点都德，虾饺好吃，还想去", item(feed, 1).getText());
		// Lets the list lay out rows, so getChildAt returns a row view.
		TestSupport.idleFor(Duration.ofMillis(100));
		// Child 1, because child 0 is the header row.
		View row = list(feed).getChildAt(1);
		assertEquals("@小红爱美食", TestSupport.text(row.findViewById(R.id.timeline_name)));
		assertEquals("眉州东坡(五道口店)", TestSupport.text(row.findViewById(R.id.timeline_shop)));

		ListView listView = list(feed);
		// A pull down at the top starts over; the header's move may lay the list out again before
		// the answer comes.
		TestSupport.pull((View) listView.getParent(), 50, 400);
		// Checked without waiting: the refresh empties the list before any answer arrives.
		assertEquals(0, items(feed));
		// Forces the extra layout pass by hand; the items must still arrive after it.
		listView.layout(listView.getLeft(), listView.getTop() + 1, listView.getRight(), listView.getBottom());
		waitForItems(feed, 10);

		// Showing the last row makes isReadyForPullUp true.
		listView.setSelection(listView.getCount() - 1);
		TestSupport.idleFor(Duration.ofMillis(100));
		// A page the server fails is asked for again by the next pull.
		TestSupport.appServerFails(true);
		View pull = (View) listView.getParent();
		// An upward drag from 400 to 50 asks for the next page, which fails.
		TestSupport.pull(pull, 400, 50);
		// The header hides once the failed request ends the refresh.
		TestSupport.waitFor(() -> !TestSupport.refreshing(pull));
		TestSupport.appServerFails(false);
		TestSupport.pull(pull, 400, 50);
		// 10 + 4 = 14 once the second page loads.
		waitForItems(feed, 14);
		assertEquals("眉州东坡的东坡肘子真好吃，服务也不错 @吃货小明 下次一起来", item(feed, 13).getText());

		// List position 2 is adapter position 2, the feed's item 1.
		listView.performItemClick(null, 2, 0);
		Intent post = shadowOf(feed).getNextStartedActivity();
		assertEquals(WeiboActivity.class.getName(), post.getComponent().getClassName());
		// The clicked TimeLine goes along as the "timeline" extra.
		assertEquals(5015, ((TimeLine) post.getParcelableExtra("timeline")).getIdPostWeibo());
	}

	@Test
	public void feedCacheReadOnReturnNotForFriend() throws Exception {
		// An empty intent opens the signed-in user's feed.
		ActivityController<TimeLineActivity> first = timeline(new Intent());
		waitForItems(first.get(), 10);
		// Recreated (e.g. turned), the screen keeps one list.
		first.recreate();
		// The container must hold one child after recreation, not one per creation.
		assertEquals(1, ((ViewGroup) first.get().findViewById(R.id.created_timeline_list)).getChildCount());
		// Destroyed so the next controller builds a new activity.
		first.pause().stop().destroy();

		// With the server gone, the list can only come from the saved file.
		server.stop();
		ActivityController<TimeLineActivity> again = timeline(new Intent());
		// Read without waiting, so the saved list must show during setup.
		assertEquals(10, items(again.get()));
		again.pause().stop().destroy();

		// A friend's timeline asks the server (both files hold the feed): only that friend's items.
		Application app = RuntimeEnvironment.getApplication();
		String feed = Preferences.readFlie(app, "all_timeline_file");
		// With the feed copied into the profile file, a cached answer would show ten items, so
		// four proves the server was asked.
		Preferences.saveFlie(app, "profile_timeline_flie", feed);
		// A fresh server, as the previous one was stopped.
		TestSupport.startServer();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_friends).performClick();
		SinaFriendsActivity friends = Robolectric.buildActivity(SinaFriendsActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		ListView list = TestSupport.list(friends, R.id.pull_friends_list);
		// Adapter count 5 includes the pull header row.
		TestSupport.waitFor(() -> list.getAdapter().getCount() == 5);
		// Position 1 is the first friend after the header.
		list.performItemClick(null, 1, 0);
		ActivityController<TimeLineActivity> friend = timeline(shadowOf(friends).getNextStartedActivity());
		waitForItems(friend.get(), 4);
		assertEquals("第二次来眉州东坡，还是好吃", item(friend.get(), 0).getText());
		// The totals bar shows once its own request (recom_data) has finished.
		TestSupport.waitFor(() -> friend.get().findViewById(R.id.top).getVisibility() == View.VISIBLE);
		friend.pause().stop().destroy();
		// Opening the friend's timeline leaves the saved profile file as it was.
		assertEquals(feed, Preferences.readFlie(app, "profile_timeline_flie"));
	}
}
