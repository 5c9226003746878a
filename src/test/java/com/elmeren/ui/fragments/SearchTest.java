/*
 * Tests SearchActivity as it is reached from HomeActivity. Each test builds the hub, clicks an
 * entry, and builds SearchActivity from the intent the hub started. Distances are measured from
 * the lat and lng strings that setUp stores in geo_file, and are shown in metres for near shops
 * (538米) and in kilometres with one decimal for farther ones (2.0公里). A search is awaited by
 * watching its progress dialog, and the favourites list is read from the favorite_flie saved file.
 */
package com.elmeren.ui.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.ui.activitys.HomeActivity;
import com.elmeren.ui.activitys.SearchActivity;
import com.elmeren.ui.activitys.ShopInfoActivity;
import com.elmeren.utils.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Searching shops near the saved point, and the favourites list, opened from the hub.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	private Context app;

	@Before
	public void setUp() {
		TestSupport.startServer();
		app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		// The coordinates are stored as strings; every distance the rows show is measured from
		// this point.
		app.getSharedPreferences("geo_file", Context.MODE_PRIVATE).edit()
				.putString("lat", "39.98").putString("lng", "116.32").commit();
	}

	/** Opens SearchActivity through the hub's entry. */
	private Activity open(int entry) {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(entry).performClick();
		// The same activity class serves both search and favourites; the entry that was clicked
		// decides what the started intent asks for.
		Intent intent = shadowOf(home).getNextStartedActivity();
		return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
	}

	/** Each row as the user sees it: "name distance". */
	private static List<String> rows(Activity search) {
		ListView list = (ListView) search.findViewById(R.id.search_listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(TestSupport.text(row.findViewById(R.id.shop_name)) + " "
					+ TestSupport.text(row.findViewById(R.id.shop_distance)));
		}
		return rows;
	}

	private static void search(Activity search, String query, int expected) throws Exception {
		// The dialog showing before the click is kept, so the wait can tell this request's dialog
		// from an earlier one.
		Dialog before = ShadowDialog.getLatestDialog();
		((EditText) search.findViewById(R.id.editText)).setText(query);
		search.findViewById(R.id.search_ok).performClick();
		// Until the answer is in: the request's progress dialog has come and gone.
		TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(expected, rows(search).size());
	}

	@Test
	public void searchListsShopsWithDistancesAndOpensOne() throws Exception {
		Activity search = open(R.id.home_search);
		search(search, "五道口", 3);
		assertEquals("[王品牛排(五道口店) 2.0公里, 眉州东坡(五道口店) 2.0公里, 一风堂(五道口店) 2.2公里]",
				rows(search).toString());
		// A new query replaces the results, and a result opens its shop.
		search(search, "海底捞", 1);
		assertEquals("[海底捞(中关村店) 538米]", rows(search).toString());
		ListView list = (ListView) search.findViewById(R.id.search_listView);
		// The row's own view is passed along with position 0. The shop screen it opens shows the
		// shop name in menu_address.
		list.performItemClick(list.getChildAt(0), 0, 0);
		TestSupport.waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		Intent started = shadowOf(search).getNextStartedActivity();
		assertEquals(ShopInfoActivity.class.getName(), started.getComponent().getClassName());
		Activity info = Robolectric.buildActivity(ShopInfoActivity.class, started).setup().get();
		assertEquals("海底捞(中关村店)", TestSupport.text(info.findViewById(R.id.menu_address)));

		// A query that matches nothing leaves an empty list.
		search(search, "不存在", 0);
	}

	@Test
	public void favouritesNewestFirstAndEmptyWhenNone() {
		// Saved in the order ssid 301, 302, 309. The list shows them reversed, newest first and
		// not by distance, so the 9.1 km shop leads.
		Preferences.saveFlie(app, "favorite_flie", "{\"data\":{\"shops\":["
				+ "{\"ssid\":301,\"snm\":\"眉州东坡(五道口店)\",\"lati\":39.9925,\"lngi\":116.3375},"
				+ "{\"ssid\":302,\"snm\":\"海底捞(中关村店)\",\"lati\":39.9836,\"lngi\":116.3158},"
				+ "{\"ssid\":309,\"snm\":\"点都德(西单店)\",\"lati\":39.91,\"lngi\":116.374}]}}");

		Activity favs = open(R.id.home_favorite);
		// In favourites mode the search bar is hidden.
		assertEquals(View.GONE, favs.findViewById(R.id.search_layout).getVisibility());
		assertEquals("[点都德(西单店) 9.1公里, 海底捞(中关村店) 538米, 眉州东坡(五道口店) 2.0公里]",
				rows(favs).toString());

		// An empty saved string must give an empty list, not a parse failure.
		Preferences.saveFlie(app, "favorite_flie", "");
		assertEquals(0, rows(open(R.id.home_favorite)).size());
	}
}
