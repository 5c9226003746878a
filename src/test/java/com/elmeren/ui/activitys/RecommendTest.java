/*
 * Drives the recommendation screen against the stub server from a fixed location. Each test starts
 * with a running server, a signed-in user, and the static shortlist state in ElmerenApplication
 * reset. open() waits for the first shop, and the helpers read text, wait for a shop name, pick a
 * place from the popup, and check the badge. The tests cover liking and moving on, not storing a
 * like twice, telling apart shops whose ids sum to the same value, liking before any shop has
 * loaded, restarting from a landmark, and closing when the server fails.
 */
package com.elmeren.ui.activitys;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.SearchShopList;
import com.elmeren.model.Shake;
import com.elmeren.stub.StubServer;
import com.elmeren.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Recommendations near the fix: like, next, changing the place, a failing server.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendTest {

	/**
	 * The Robolectric application; location, preferences and popups are all reached through it.
	 */
	private Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	private RecommendActivity activity;

	@Before
	public void setUp() {
		// tempShakes and isFavor are static, so they are reset here; otherwise one test's likes
		// would leak into the next.
		server = TestSupport.startServer();
		TestSupport.signIn(app);
		TestSupport.setLocation(app, 39.98, 116.32);
		ElmerenApplication.tempShakes = null;
		ElmerenApplication.isFavor = false;
	}

	/**
	 * Returns the displayed text of view id on the current activity.
	 */
	private String text(int id) {
		return TestSupport.text(activity.findViewById(id));
	}

	private void shows(final String shop) throws Exception {
		// Waits because recommendations load asynchronously after setup or a button press.
		TestSupport.waitFor(() -> shop.equals(text(R.id.t_name_text)));
	}

	/** Opens the bar's place popup and picks its entry i. */
	private void place(int i) {
		activity.findViewById(R.id.menu_address).performClick();
		((ViewGroup) shadowOf(app).getLatestPopupWindow().getContentView()).getChildAt(i).performClick();
	}

	/** The shortlist badge, laid out beside its button, flashes the count. */
	private void flashes(String count) {
		View tip = activity.findViewById(R.id.tip);
		assertEquals(count, text(R.id.tip));
		// A width and height above zero show that the badge has been laid out, not just given its
		// text.
		assertTrue(tip.getWidth() > 0 && tip.getHeight() > 0);
		assertNotNull(tip.getAnimation());
	}

	private void open() throws Exception {
		// With the fix set in setUp, the first shop shown is 海底捞(中关村店).
		activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		shows("海底捞(中关村店)");
	}

	@Test
	public void likeThenNextRecordsTheFavor() throws Exception {
		open();
		assertEquals("海底捞", text(R.id.recommend_shop_name));
		assertEquals("@老王", text(R.id.left_text));
		assertEquals("120", text(R.id.price_text));
		assertEquals("538米", text(R.id.distance_text));
		// The favour count starts at 0 here and reads 1 after the restart below, once this like
		// has been recorded.
		assertEquals("0", text(R.id.recom_favor_text));
		activity.findViewById(R.id.btn_like).performClick();
		assertEquals("已备选", text(R.id.like_lable));
		flashes("1");
		activity.findViewById(R.id.btn_next).performClick();
		shows("外婆家(中关村店)");
		assertEquals("加备选", text(R.id.like_lable));
		activity.findViewById(R.id.btn_like).performClick();
		flashes("2");
		// current location starts over: the liked shop again, its post now counted as favored
		place(0);
		shows("海底捞(中关村店)");
		assertEquals("1", text(R.id.recom_favor_text));
		assertEquals("已备选", text(R.id.like_lable));
	}

	@Test
	public void likeIsKeptOnce() throws Exception {
		open();
		activity.findViewById(R.id.imageButton).performClick();
		// With nothing liked yet, the shortlist button shows this toast and starts no activity.
		assertEquals("你还没有收藏任何店铺，请点击收藏按钮之后，再进行此项操作", TestSupport.toast());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// already in the favourites file (collected from its shop page), not yet in this session's list
		Preferences.saveFlie(app, "favorite_flie",
				"{\"status\":1,\"data\":{\"shops\":[{\"ssid\":302,\"sid\":102,\"snm\":\"海底捞(中关村店)\"}]}}");
		// Two likes in a row still leave a single shortlist entry and a single favourites entry,
		// even though the shop was already in the file.
		activity.findViewById(R.id.btn_like).performClick();
		activity.findViewById(R.id.btn_like).performClick();
		assertEquals(1, ElmerenApplication.tempShakes.size());
		assertEquals(1, SearchShopList.initializeSearchShopList(Preferences.readFlie(app, "favorite_flie"))
				.getData().getShops().size());
		activity.findViewById(R.id.imageButton).performClick();
		Intent ratio = shadowOf(activity).getNextStartedActivity();
		assertEquals(RatioActivity.class.getName(), ratio.getComponent().getClassName());
		// The shortlist sent to RatioActivity holds that single shake.
		assertEquals(1, ratio.getParcelableArrayListExtra("shakes").size());
	}

	@Test
	public void likeTellsApartShopsWhoseIdsAddUpAlike() throws Exception {
		// Another shop, with 海底捞's two ids swapped, is shortlisted and collected already.
		Shake other = new Shake();
		other.setSsid(102);
		other.setSid(302);
		ElmerenApplication.tempShakes = new ArrayList<Shake>(Arrays.asList(other));
		Preferences.saveFlie(app, "favorite_flie", "{\"status\":1,\"data\":{\"shops\":[{\"ssid\":102,\"sid\":302}]}}");
		open();
		// The label still offers to like it, so the other shop was not mistaken for this one.
		assertEquals("加备选", text(R.id.like_lable));
		activity.findViewById(R.id.btn_like).performClick();
		// Liking appends a second entry both to the shortlist and to the favourites file.
		assertEquals(2, ElmerenApplication.tempShakes.size());
		assertEquals(2, SearchShopList.initializeSearchShopList(Preferences.readFlie(app, "favorite_flie"))
				.getData().getShops().size());
	}

	@Test
	public void likeBeforeTheFirstShopDoesNothing() throws Exception {
		// No fix yet: the screen waits for one, or for next, which asks around the default place.
		shadowOf((LocationManager) app.getSystemService(Application.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
		activity = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		activity.findViewById(R.id.btn_like).performClick();
		// Liking before any shop is shown must not even create the shortlist.
		assertNull(ElmerenApplication.tempShakes);
		activity.findViewById(R.id.btn_next).performClick();
		// Next asks around the default place; once a shop name appears, it is shown as not yet
		// liked.
		TestSupport.waitFor(() -> text(R.id.t_name_text) != null);
		assertEquals("加备选", text(R.id.like_lable));
	}

	@Test
	public void landmarkRestartsFromItsGeo() throws Exception {
		open();
		place(2);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		LandmarkActivity landmarks = Robolectric.buildActivity(LandmarkActivity.class, pick).setup().get();
		ListView areas = (ListView) landmarks.findViewById(R.id.areaList);
		ListView marks = (ListView) landmarks.findViewById(R.id.landmarkList);
		areas.performItemClick(null, 1, 1); // 五道口
		marks.performItemClick(null, 0, 0); // 五道口地铁站 39.9925,116.3383
		assertTrue(landmarks.isFinishing());
		// The landmark's result Intent is fed back to the recommendation screen as if
		// LandmarkActivity had returned it.
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, shadowOf(landmarks).getResultIntent());
		assertEquals("五道口地铁站", text(R.id.menu_address));
		// The recommendations restart from the landmark's coordinates, so the first shop is the
		// one near 五道口.
		shows("眉州东坡(五道口店)");
	}

	@Test
	public void failingServerCloses() throws Exception {
		open();
		// With the server stopped, the next request fails, and the screen shows the error toast
		// and finishes.
		server.stop();
		activity.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor(() -> activity.isFinishing());
		assertEquals("服务异常，请稍后再试.", TestSupport.toast());
	}
}
