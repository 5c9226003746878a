/*
 * Drives the "me" page, reached from the home screen, through its tabs against the stub server.
 * The first tab lists three of the user's own items, and tab 1 lists the comments on the user's
 * posts. Tapping a comment opens its post as a WeiboActivity, carrying the post's id. The server
 * is then stopped, and tab 3 has to dismiss its progress dialog even though its request fails.
 */
package com.elmeren.ui.activitys;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.TimeLine;
import com.elmeren.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * My page: my own items, then the comments on my posts, one of which opens its post, and friends
 * whose request fails.
 */
@RunWith(RobolectricTestRunner.class)
public class MePageTest {

	@Test
	public void myItemsAndACommentToMeOpeningItsPost() throws Exception {
		StubServer server = TestSupport.startServer();
		TestSupport.signIn(RuntimeEnvironment.getApplication());
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_me).performClick();
		MeActivity me = Robolectric.buildActivity(MeActivity.class,
				shadowOf(home).getNextStartedActivity()).setup().get();
		// Reuses the wait helper from FriendsFeedTest: it blocks until three items are shown.
		FriendsFeedTest.waitForItems(me, 3);
		assertEquals("一风堂的拉面不错，环境也好", FriendsFeedTest.item(me, 0).getText());

		ActionBar bar = me.getSupportActionBar();
		bar.selectTab(bar.getTabAt(1));
		// Gives the tab switch time to settle before its list is looked up.
		TestSupport.idleFor(Duration.ofMillis(100));
		ListView comments = TestSupport.list(me, R.id.pull_tome_list);
		TestSupport.waitFor(() -> comments.getChildCount() == 3);
		View row = comments.getChildAt(1);
		assertEquals("阿杰", TestSupport.text(row.findViewById(R.id.user_name)));
		assertEquals("毛血旺赞", TestSupport.text(row.findViewById(R.id.text_weibo)));
		// Position 1 matches the row whose name and text were just checked; post 5005 is the post
		// that comment belongs to.
		comments.performItemClick(row, 1, 0);
		Intent post = shadowOf(me).getNextStartedActivity();
		assertEquals(WeiboActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(5005, ((TimeLine) post.getParcelableExtra("timeline")).getIdPostWeibo());

		// A failed friends request still ends its progress.
		server.stop();
		// The dialog shown before the switch is remembered, so the wait below passes only once a
		// new dialog has appeared and has been dismissed.
		Dialog before = ShadowDialog.getLatestDialog();
		bar.selectTab(bar.getTabAt(3));
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
	}
}
