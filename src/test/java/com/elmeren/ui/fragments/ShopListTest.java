/*
 * Covers MainActivity's shop list and SinaFriendsActivity, the friend picker it opens to ask a
 * friend. The long test walks through one session: the first page, a failed page retried by a
 * pull, the price filter chosen from its popup, picking a friend, the ask list restored from saved
 * files while the server is stopped, and closing the ask banner. The picker tests seed its saved
 * files, sina_friends_file and ask_users, through Preferences before building it, and the last
 * test calls ShopListFragment.getLables by reflection. Every list is read through list(), which
 * first drains the main looper.
 */
package com.elmeren.ui.fragments;

import static com.elmeren.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.Lable;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.stub.StubServer;
import com.elmeren.ui.activitys.HomeActivity;
import com.elmeren.ui.activitys.MainActivity;
import com.elmeren.ui.activitys.SinaFriendsActivity;
import com.elmeren.utils.Preferences;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The shop list (MainActivity) with its filters and paging, and asking a friend through the picker.
 */
@RunWith(RobolectricTestRunner.class)
public class ShopListTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/**
	 * Kept so the long test can stop the server and show that the restored list needs no network.
	 */
	private StubServer server;

	@Before
	public void setUp() {
		server = TestSupport.startServer();
		TestSupport.signIn(app);
	}

	/** The text each row the list was told of shows in view id, header row left out. */
	private static List<String> rows(ListView list, int id) {
		List<String> texts = new ArrayList<String>();
		// Starts after the header views and stops at getCount, so only data rows are read.
		for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
			texts.add(TestSupport.text(list.getAdapter().getView(i, null, list).findViewById(id)));
		}
		return texts;
	}

	private static ListView list(Activity activity, int id) {
		// Idling the main looper first applies posted UI work, such as adapter updates, before the
		// list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return TestSupport.list(activity, id);
	}

	/** What the filter bar shows: cuisine, price, distance. */
	private static List<String> bar(Activity activity) {
		return Arrays.asList(TestSupport.text(activity.findViewById(R.id.cuisine)), TestSupport.text(activity.findViewById(R.id.price)),
				TestSupport.text(activity.findViewById(R.id.distance)));
	}

	private static SinaUser picked(Activity picker) {
		// The picker returns the chosen user as a SinaUser parcelable under the friends_user key.
		return shadowOf(picker).getResultIntent().getParcelableExtra("friends_user");
	}

	@Test
	public void listFiltersPagesAndShowsOnlyAskedFriendsShops() throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.home_shops).performClick();
		// The hub's shops entry starts MainActivity. The controller is kept so the activity can be
		// destroyed later.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
				shadowOf(home).getNextStartedActivity()).setup();
		MainActivity main = controller.get();
		final ListView list = list(main, R.id.shop_list);
		// Shops within 1000 m of the fallback location, nearest first, four a page.
		waitFor(() -> rows(list, R.id.shop_text_name).size() == 4);
		assertEquals(Arrays.asList("桂林米粉(成府路店)", "全聚德(清华园店)", "眉州东坡(五道口店)", "一风堂(五道口店)"),
				rows(list, R.id.shop_text_name));
		assertEquals(Arrays.asList("¥18", "¥160", "¥85", "¥65"), rows(list, R.id.shop_text_price));

		// A page the server fails is asked for again by the next pull.
		TestSupport.appServerFails(true);
		View pull = main.findViewById(R.id.shop_list);
		TestSupport.pull(pull, 100, 500);
		waitFor(() -> !TestSupport.refreshing(pull));
		TestSupport.appServerFails(false);
		TestSupport.pull(pull, 100, 500);
		// The retried pull appends the fifth shop, which is the page that had failed.
		waitFor(() -> rows(list, R.id.shop_text_name).size() == 5);
		assertEquals("王品牛排(五道口店)", rows(list, R.id.shop_text_name).get(4));

		TextView price = (TextView) main.findViewById(R.id.price);
		price.performClick();
		PopupWindow popup = shadowOf(app).getLatestPopupWindow();
		((ViewGroup) popup.getContentView()).getChildAt(2).performClick();
		// Child 2 of the price popup is the 50-100 range. Only the ¥85 and ¥65 shops fall in it,
		// and the price label then shows the range.
		waitFor(() -> rows(list, R.id.shop_text_name).size() == 2);
		assertEquals(Arrays.asList("眉州东坡(五道口店)", "一风堂(五道口店)"), rows(list, R.id.shop_text_name));
		assertEquals("50-100元", TestSupport.text(price));

		// 1001's friends from the Weibo stand-in; pick 小红爱美食 (1002).
		shadowOf(main).clickMenuItem(0);
		// Menu item 0 starts the picker for a result.
		Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(SinaFriendsActivity.class.getName(), asked.getComponent().getClassName());
		SinaFriendsActivity picker = Robolectric.buildActivity(SinaFriendsActivity.class, asked).setup().get();
		final ListView friends = list(picker, R.id.pull_friends_list);
		waitFor(() -> rows(friends, R.id.text_name).size() == 4);
		// The +1 steps over the picker list's single header row; the id argument is not used.
		friends.performItemClick(null, rows(friends, R.id.text_name).indexOf("小红爱美食") + 1, 0);
		waitFor(() -> picker.isFinishing());
		// The picker's result is handed back by hand, which switches the list to the chosen
		// friend's shops.
		shadowOf(main).receiveResult(asked, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
		// A fresh list of only the shops 1002 posted about, with the banner, under a bar without filters.
		final ListView asking = list(main, R.id.shop_list);
		waitFor(() -> rows(asking, R.id.shop_text_name).size() == 3);
		assertEquals(Arrays.asList("桂林米粉(成府路店)", "全聚德(清华园店)", "眉州东坡(五道口店)"), rows(asking, R.id.shop_text_name));
		// The filters are back at their defaults for the ask list, even though a price range was
		// chosen before.
		assertEquals(Arrays.asList("菜系不限", "任意价位", "1000米"), bar(main));
		assertEquals(View.VISIBLE, main.findViewById(R.id.ask_layout).getVisibility());
		assertEquals("小红爱美食", TestSupport.text(main.findViewById(R.id.ask_name)));

		// Coming back restores the list and the banner from the saved files, with no server.
		controller.pause().stop().destroy();
		// With the server stopped, the rebuilt activity can get its list and banner only from the
		// saved files.
		server.stop();
		MainActivity back = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(rows(asking, R.id.shop_text_name), rows(list(back, R.id.shop_list), R.id.shop_text_name));
		assertEquals("小红爱美食", TestSupport.text(back.findViewById(R.id.ask_name)));

		// Closing the banner lists every shop the same bar allows.
		TestSupport.startServer();
		// Closing the banner loads the full list from the server again, under the same default
		// bar.
		back.findViewById(R.id.ask_close).performClick();
		final ListView all = list(back, R.id.shop_list);
		waitFor(() -> rows(all, R.id.shop_text_name).size() == 4);
		assertEquals(Arrays.asList("¥18", "¥160", "¥85", "¥65"), rows(all, R.id.shop_text_price));
		assertEquals(Arrays.asList("菜系不限", "任意价位", "1000米"), bar(back));
	}

	/** Saves users with ids from id on, as the picker saves them. */
	private void saveUsers(String file, long id, String... names) {
		List<SinaUser> users = new ArrayList<SinaUser>();
		for (int i = 0; i < names.length; i++) {
			// Gson's fromJson accepts the single-quoted JSON. The ids run id, id+1 and so on, in
			// the order of the names.
			users.add(new Gson().fromJson("{idstr:'" + (id + i) + "',screen_name:'" + names[i] + "'}", SinaUser.class));
		}
		// Stored as a JSON array under the given file name.
		Preferences.saveFlie(app, file, new Gson().toJson(users));
	}

	@Test
	public void nameBoxKeepsFriendsWhoseNameHoldsTheText() throws Exception {
		// The saved list, no request: names are case-sensitive substrings.
		saveUsers("sina_friends_file", 1002, "Lily", "小Lily", "lily", "老王");
		// Built without an intent, the picker lists the saved friends.
		SinaFriendsActivity picker = Robolectric.buildActivity(SinaFriendsActivity.class).setup().get();
		ListView friends = list(picker, R.id.pull_friends_list);
		EditText box = (EditText) picker.findViewById(R.id.edit_ask);
		box.setText("Lily");
		assertEquals(Arrays.asList("Lily", "小Lily"), rows(friends, R.id.text_name));
		box.setText("");
		assertEquals(4, rows(friends, R.id.text_name).size());
		box.setText("Lily");
		// A tap picks the user its filtered row shows.
		friends.performItemClick(null, 2, 0);
		waitFor(() -> picker.isFinishing());
		// Position 2 in the filtered list is 小Lily, the second saved user, so its id is 1002 + 1 =
		// 1003.
		assertEquals("1003", picked(picker).getIdstr());
	}

	@Test
	public void pickerWithoutWeiboShowsNoOne() {
		// With AsyncTasks inline and a Weibo server that cannot answer, setup returns with an
		// empty list and the progress dialog already closed.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		System.setProperty("weibo.server", "http://127.0.0.1:1/2/");
		SinaFriendsActivity picker = Robolectric.buildActivity(SinaFriendsActivity.class).setup().get();
		assertEquals(0, rows(list(picker, R.id.pull_friends_list), R.id.text_name).size());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void askedFriendsStripShowsNewestFirstAtMostFifteen() throws Exception {
		String[] old = new String[15];
		for (int i = 0; i < old.length; i++) {
			old[i] = "旧" + i;
		}
		// Fifteen earlier asked users fill ask_users, with ids from 9001 up.
		saveUsers("ask_users", 9001, old);
		SinaFriendsActivity picker = Robolectric.buildActivity(SinaFriendsActivity.class).setup().get();
		ListView friends = list(picker, R.id.pull_friends_list);
		// The picker still fetches four friends from the server, whatever the saved ask list
		// holds.
		waitFor(() -> rows(friends, R.id.text_name).size() == 4);
		// A pick the app server fails to record keeps the picker; a pull lists my friends again.
		System.setProperty("elmeren.server", "http://127.0.0.1:1/");
		// The dialog showing before the tap is kept so the wait can tell the pick's dialog from an
		// earlier one. With elmeren.server pointed away, recording the pick fails, and the wait is
		// for that dialog to close.
		Dialog before = ShadowDialog.getLatestDialog();
		friends.performItemClick(null, rows(friends, R.id.text_name).indexOf("老王") + 1, 0);
		waitFor(() -> ShadowDialog.getLatestDialog() != before && !ShadowDialog.getLatestDialog().isShowing());
		TestSupport.startServer();
		TestSupport.pull((View) friends.getParent(), 100, 500);
		waitFor(() -> rows(friends, R.id.text_name).size() == 4);
		// The failed pick must leave the picker open; only the second tap, made after the server
		// restarts, finishes it.
		assertFalse(picker.isFinishing());
		friends.performItemClick(null, rows(friends, R.id.text_name).indexOf("老王") + 1, 0);
		waitFor(() -> picker.isFinishing());
		assertEquals("老王", picked(picker).getScreen_name());

		SinaFriendsActivity again = Robolectric.buildActivity(SinaFriendsActivity.class).setup().get();
		waitFor(() -> rows(list(again, R.id.pull_friends_list), R.id.text_name).size() == 4);
		ViewGroup strip = (ViewGroup) again.findViewById(R.id.askList);
		// The saved list is read newest first, so 老王 goes in front and the last saved user, 旧14,
		// falls off, keeping the strip at fifteen.
		assertEquals(15, strip.getChildCount());
		strip.getChildAt(14).performClick();
		// Child 14 is therefore 旧13, and child 0 is the newest pick.
		assertEquals("旧13", picked(again).getScreen_name());
		strip.getChildAt(0).performClick();
		assertEquals("老王", picked(again).getScreen_name());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void labelsOfFourOrFewerAreDroppedButAll() throws Exception {
		// getLables is private, so it is called by reflection on a new fragment.
		Method getLables = ShopListFragment.class.getDeclaredMethod("getLables", List.class);
		getLables.setAccessible(true);
		List<Lable> lables = new Gson().fromJson("[{label:'全部',total:4},{label:'四',total:4},{label:'五',total:5},{label:'零',total:0}]",
				new TypeToken<List<Lable>>() {}.getType());
		List<Lable> kept = (List<Lable>) getLables.invoke(new ShopListFragment(), lables);
		// Of totals 4, 4, 5 and 0, only 全部 and the label with total 5 remain, so a total of four
		// or less is dropped except for 全部. A null list gives null back.
		assertEquals(2, kept.size());
		assertEquals("全部", kept.get(0).getLabel());
		assertEquals("五", kept.get(1).getLabel());
		assertNull(getLables.invoke(new ShopListFragment(), (Object) null));
	}
}
