/*
 * Checks the comparison screen built from the shops liked on the recommendation screen. Two shops
 * are liked in turn, and the ratio gallery is checked to show both. Choosing one appends it to the
 * favourites file and opens its map page. The second test passes an empty shakes list, and the
 * choose button then starts nothing.
 */
package com.elmeren.ui.activitys;

import android.app.Application;
import android.content.Intent;
import android.widget.Gallery;

import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.model.Shake;
import com.elmeren.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.elmeren.TestSupport.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comparing the shortlist: two liked shops, pick one, see where it is; nothing to pick from an empty
 * one.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioTest {

	@Test
	public void chooseFromTwoLikedShops() throws Exception {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		TestSupport.setLocation(app, 39.98, 116.32);
		// tempShakes is static and survives between tests, so it is cleared to start with an empty
		// shortlist.
		ElmerenApplication.tempShakes = null;
		final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The shop name view exists only once the first recommendation has loaded.
		TestSupport.waitFor(() -> recommend.findViewById(R.id.t_name_text) != null);
		recommend.findViewById(R.id.btn_like).performClick();
		recommend.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor(() -> "外婆家(中关村店)".equals(text(recommend.findViewById(R.id.t_name_text))));
		recommend.findViewById(R.id.btn_like).performClick();
		// imageButton sends the two liked shops to RatioActivity.
		recommend.findViewById(R.id.imageButton).performClick();

		RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class,
				shadowOf(recommend).getNextStartedActivity()).setup().get();
		Gallery gallery = (Gallery) ratio.findViewById(R.id.gallery);
		// The shop liked last is at index 0, so 海底捞, which was liked first, is at index 1.
		assertEquals(2, gallery.getCount());
		assertEquals("外婆家(中关村店)", text(gallery.getChildAt(0).findViewById(R.id.recommend_shop_name)));
		assertEquals("海底捞(中关村店)", text(gallery.getChildAt(1).findViewById(R.id.recommend_shop_name)));
		assertEquals("老王", text(gallery.getChildAt(1).findViewById(R.id.name_text)));
		gallery.setSelection(1);
		// The wait lets the selection of index 1 settle before 想去 reads the selected shop.
		TestSupport.idleFor(Duration.ofMillis(500));
		ratio.findViewById(R.id.xiangqu).performClick();

		// The favourites file is read back to check that choosing 海底捞 stored it: there are two
		// entries, and the second has ssid 302.
		List<SearchShop> favorite = SearchShopList.initializeSearchShopList(
				Preferences.readFlie(app, "favorite_flie")).getData().getShops();
		assertEquals(2, favorite.size());
		assertEquals(302, favorite.get(1).getSsid());
		Intent map = shadowOf(ratio).getNextStartedActivity();
		ShopAndMapActivity shop = Robolectric.buildActivity(ShopAndMapActivity.class, map).setup().get();
		assertEquals("海底捞(中关村店)", text(shop.findViewById(R.id.map_name)));
	}

	@Test
	public void chooseFromNoShops() {
		// An empty shakes list leaves nothing to choose, so clicking 想去 must start no activity.
		RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class, new Intent()
				.putParcelableArrayListExtra("shakes", new ArrayList<Shake>())).setup().get();
		ratio.findViewById(R.id.xiangqu).performClick();
		assertNull(shadowOf(ratio).getNextStartedActivity());
	}
}
