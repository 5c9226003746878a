package com.elmeren.ui.activitys;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.Gallery;
import android.widget.TextView;

import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.TestSupport;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Comparing the shortlist: two liked shops, pick one, see where it is.
 */
@RunWith(RobolectricTestRunner.class)
public class RatioTest {

	private static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		return view == null ? null : view.getText().toString();
	}

	@Test
	public void chooseFromTwoLikedShops() throws Exception {
		TestSupport.startServer();
		Application app = RuntimeEnvironment.getApplication();
		TestSupport.signIn(app);
		TestSupport.setLocation(app, 39.98, 116.32);
		ElmerenApplication.tempShakes = null;
		final RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		TestSupport.waitFor(() -> recommend.findViewById(R.id.t_name_text) != null);
		recommend.findViewById(R.id.btn_like).performClick();
		recommend.findViewById(R.id.btn_next).performClick();
		TestSupport.waitFor(() -> "外婆家(中关村店)".equals(text(recommend.getWindow().getDecorView(), R.id.t_name_text)));
		recommend.findViewById(R.id.btn_like).performClick();
		recommend.getSupportActionBar().getCustomView().findViewById(R.id.imageButton).performClick();

		RatioActivity ratio = Robolectric.buildActivity(RatioActivity.class,
				shadowOf(recommend).getNextStartedActivity()).setup().get();
		Gallery gallery = (Gallery) ratio.findViewById(R.id.gallery);
		assertEquals(2, gallery.getCount());
		assertEquals("外婆家(中关村店)", text(gallery.getChildAt(0), R.id.recommend_shop_name));
		assertEquals("海底捞(中关村店)", text(gallery.getChildAt(1), R.id.recommend_shop_name));
		assertEquals("老王", text(gallery.getChildAt(1), R.id.name_text));
		gallery.setSelection(1);
		TestSupport.idleFor(Duration.ofMillis(500));
		ratio.findViewById(R.id.xiangqu).performClick();

		List<SearchShop> favorite = SearchShopList.initializeSearchShopList(
				Preferences.readFlie(app, "favorite_flie")).getData().getShops();
		assertEquals(2, favorite.size());
		assertEquals(302, favorite.get(1).getSsid());
		Intent map = shadowOf(ratio).getNextStartedActivity();
		ShopAndMapActivity shop = Robolectric.buildActivity(ShopAndMapActivity.class, map).setup().get();
		assertEquals("海底捞(中关村店)", text(shop.getWindow().getDecorView(), R.id.map_name));
	}
}
