/*
 * Checks the recommendation history on the stow screen. First a favour by another user is recorded
 * against one of the signed-in user's posts, by sending the shake request straight to the stub
 * server. Then the list, the show and favour totals, opening the post from an entry, and opening
 * the shop from that post are checked in turn. The whole chain runs in a single test because each
 * step starts from the Intent the step before it produced.
 */
package com.elmeren.ui.activitys;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.Shop;
import com.elmeren.model.TimeLine;
import com.elmeren.utils.ElmerenRestClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * The recommendation history: who shortlisted a shop because of my post, with the totals, and the
 * post with its shop.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendHistoryTest {
	/**
	 * Set in the request's onSuccess callback and polled by waitFor, so the stow screen is built
	 * only after the server has recorded the favour.
	 */
	private boolean rated;

	@Test
	public void favorByAnotherUserShowsWithTotals() throws Exception {
		TestSupport.startServer();
		TestSupport.signIn(RuntimeEnvironment.getApplication());
		// 阿杰 (1004) shortlists 一风堂 from my post 5016, as his shake screen sends it.
		RequestParams params = new RequestParams();
		// pref_type favor, together with pid 5016, ties the favour to the signed-in user's post;
		// ssid 305 is the shop checked at the end.
		params.put("uid", "1004");
		params.put("lati", "39.98");
		params.put("long", "116.32");
		params.put("pref_type", "favor");
		params.put("ssid", "305");
		params.put("restart", "0");
		params.put("pid", "5016");
		// A failed request never sets rated, so the wait below times out instead of the test going
		// on without the favour.
		ElmerenRestClient.get("shake", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				rated = true;
			}
		});
		TestSupport.waitFor(() -> rated);

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_stow).performClick();
		ActivityController<StowActivity> controller = Robolectric.buildActivity(StowActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		// Recreated (e.g. turned), the screen keeps one list.
		controller.recreate();
		StowActivity stow = controller.get();
		// Exactly one child after recreate means the list was not added a second time.
		assertEquals(1, ((ViewGroup) stow.findViewById(R.id.created_stow_list)).getChildCount());
		ListView list = TestSupport.list(stow, R.id.proposal_list);
		// The list counts five children once loaded; the row checked next is at position 1.
		TestSupport.waitFor(() -> list.getChildCount() == 5);
		View row = list.getChildAt(1);
		assertEquals("阿杰", TestSupport.text(row.findViewById(R.id.name)));
		assertEquals("因为我的微博备选了 一风堂(五道口店)", TestSupport.text(row.findViewById(R.id.content)));
		// After 阿杰's favour the totals read 4 shows and 3 favours.
		assertEquals("4", TestSupport.text(stow.findViewById(R.id.show)));
		assertEquals("3", TestSupport.text(stow.findViewById(R.id.favor)));

		// The entry offers to open the post.
		list.performItemClick(row, 1, 0);
		// The item click opens a dialog; the short idle lets it be shown before it is read.
		TestSupport.idleFor(Duration.ofMillis(100));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog item 0 is the entry that opens the post.
		shadowOf(dialog).clickOnItem(0);
		Intent post = shadowOf(stow).getNextStartedActivity();
		assertEquals(WeiboActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(5016, ((TimeLine) post.getParcelableExtra("timeline")).getIdPostWeibo());
		// The post's shop line opens that shop's page.
		WeiboActivity weibo = Robolectric.buildActivity(WeiboActivity.class, post).setup().get();
		ListView detail = TestSupport.list(weibo, R.id.pull_weibo_list);
		// The row at position 1 is built directly from the adapter, so its shop line can be
		// clicked without the list having laid it out.
		detail.getAdapter().getView(1, null, detail).findViewById(R.id.shop).performClick();
		// peek does not remove the Intent, so the get below still receives it.
		TestSupport.waitFor(() -> shadowOf(weibo).peekNextStartedActivity() != null);
		Intent shop = shadowOf(weibo).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), shop.getComponent().getClassName());
		assertEquals(305, ((Shop) shop.getParcelableExtra("shop")).getSsid());
	}
}
