package com.elmeren.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.Shake;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopPoi;
import com.elmeren.model.User;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.CollectFragment;
import com.elmeren.ui.fragments.ImageFragment;
import com.elmeren.ui.fragments.InfoShopFragment;
import com.elmeren.ui.fragments.InfoWeioFragment;
import com.elmeren.ui.fragments.ShopLableFragment;
import com.elmeren.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Detail page for the Shop passed as "shop" (with its labels): the shop's photos, its info, labels
 * and Weibo account. The action bar collects the shop or records a visit to it.
 */
public class ShopInfoActivity extends BaseActivity {
	private static final int MENU_COLLECT = 1;
	private static final int MENU_RECORD = 2;
	private Shop shop;
	private List<User> pictures;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shop = getIntent().getParcelableExtra("shop");
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, shop.getSnm(), false);
		setContentView(R.layout.activity_shop_info);

		// With no photos, one page shows the cuisine's default picture: ImageFragment falls back
		// to Preferences.getPicture for a user without a picture URL.
		pictures = shop.getP();
		if (pictures == null || pictures.isEmpty()) {
			User user = new User();
			user.setFav(shop.getFav());
			pictures = new ArrayList<User>();
			pictures.add(user);
		}
		ViewPager pager = (ViewPager) findViewById(R.id.shop_pager);
		pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

			@Override
			public Fragment getItem(int position) {
				return ImageFragment.newInstance(pictures.get(position));
			}

			@Override
			public int getCount() {
				return pictures.size();
			}
		});

		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.add(R.id.created_shop_info, InfoShopFragment.newInstance(shop));
		ft.add(R.id.created_shop_lable, ShopLableFragment.newInstance(shop));
		ft.add(R.id.created_shop_weibo, InfoWeioFragment.newInstance(shop));
		ft.commit();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_COLLECT, 0, "收藏").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		menu.add(Menu.NONE, MENU_RECORD, 1, "记录").setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case MENU_COLLECT:
			collect();
			break;
		case MENU_RECORD:
			// The shop goes to the check-in screen already chosen.
			ShopPoi poi = new ShopPoi();
			poi.setSid(shop.getSid());
			poi.setSsid(shop.getSsid());
			poi.setSname(shop.getSname());
			poi.setSnm(shop.getSnm());
			poi.setSsname(shop.getSubsnm());
			Intent intent = new Intent(getApplicationContext(),
					UpdateStatusesActivity.class);
			intent.putExtra("poi", poi);
			startActivity(intent);
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Like the like button of RecommendActivity: the shop joins the session's shortlist and the
	 * favorites file (each only once), then the share dialog opens. The shake holds what the
	 * shortlist shows and opens; the count is the first label's total, as for a recommendation.
	 * The page has shown ShopLableFragment, which needs the labels.
	 */
	private void collect() {
		Shake shake = new Shake();
		shake.setSsid(shop.getSsid());
		shake.setSid(shop.getSid());
		shake.setSnm(shop.getSnm());
		shake.setLati(shop.getLati());
		shake.setLngi(shop.getLngi());
		shake.setPrice(shop.getPrc());
		shake.setCount(shop.getLables().get(0).getTotal());

		if (ElmerenApplication.tempShakes == null)
			ElmerenApplication.tempShakes = new ArrayList<Shake>();
		if (!isTempFavorite(shake.getSsid(), shake.getSid()))
			ElmerenApplication.tempShakes.add(shake);
		if (!isFavorite(shake.getSsid(), shake.getSid()))
			appendFavorite(shake);
		ElmerenApplication.isFavor = true;

		// With a shop, CollectFragment reads no name.
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		DialogFragment fragment = CollectFragment.newInstance(shop,
				Preferences.getUID(getApplicationContext()), null);
		transaction.add(fragment, fragment.getClass().getName());
		transaction.commit();
	}

}
