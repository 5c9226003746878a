/*
 * Base screen that reports pause, resume and errors to MobclickAgent. On every resume it shows a
 * NetWorkDialogFragment when no network is available. It gives subclasses helpers for the action
 * bar, favourites, location options and a custom toast. Favourites live in two places: the
 * temporary list ElmerenApplication.tempShakes, and JSON text stored through Preferences under
 * favorite_flie. Both lookups key shops by favoriteKey(ssid, sid) and rebuild their maps on each
 * call, so they reflect whatever appendFavorite last wrote.
 */
package com.elmeren.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.LocationClientOption;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.SearchData;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.model.Shake;
import com.elmeren.ui.activitys.HomeActivity;
import com.elmeren.ui.fragments.NetWorkDialogFragment;
import com.elmeren.utils.Preferences;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseActivity extends SherlockFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This runs on every subclass's onCreate, because subclasses call super.onCreate.
		MobclickAgent.onError(BaseActivity.this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// After finish() there is no break or return, so control continues into default, and super
		// still receives the item and supplies the result.
		case android.R.id.home:
			finish();
		default:
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {

		MobclickAgent.onResume(this);
		// With no network, a NetWorkDialogFragment is added, tagged with its class name, unless one
		// with that tag is already there.
		// commitAllowingStateLoss avoids the exception commit throws once state is saved, at the
		// cost of losing the dialog on restore.
		if (!isConn(this.getApplicationContext()) && getSupportFragmentManager()
				.findFragmentByTag(NetWorkDialogFragment.class.getName()) == null) {
			FragmentTransaction fragmentTransaction = getSupportFragmentManager()
					.beginTransaction();

			DialogFragment dialogFragment = new NetWorkDialogFragment();

			fragmentTransaction.add(dialogFragment, dialogFragment
					.getClass().getName());

			fragmentTransaction.commitAllowingStateLoss();
		}
		// super.onResume runs only after the network check and any dialog transaction.
		super.onResume();

	}

	/**
	 * Returns false when there is no active network; otherwise it returns that network's
	 * isAvailable(). It is static, so any Context can be passed.
	 */
	public static boolean isConn(Context context) {
		boolean bisConnFlag = false;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = conManager.getActiveNetworkInfo();
		if (network != null)
			bisConnFlag = conManager.getActiveNetworkInfo().isAvailable();

		return bisConnFlag;
	}

	/**
	 * Replaces the default home and title with a custom view. The fixed escaped string selects the
	 * sign-in layout; otherwise isRight chooses between the right-side and plain back-title
	 * layouts. Each of these layouts must contain the views imageBack and menu_address.
	 */
	protected void backTitle(final ActionBar actionBar, final String string,
			boolean isRight) {
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		View v;
		if ("\u4f7f\u7528\u65b0\u6d6a\u5fae\u535a\u767b\u9646".equals(string)) {
			v = LayoutInflater.from(this.getApplicationContext()).inflate(
					R.layout.menu_signinxml, null);
		} else {
			if (isRight) {
				v = LayoutInflater.from(this.getApplicationContext()).inflate(
						R.layout.menu_back_title_right, null);
			} else {
				v = LayoutInflater.from(this.getApplicationContext()).inflate(
						R.layout.menu_back_title, null);
			}
		}

		ImageView imageView = (ImageView) v.findViewById(R.id.imageBack);

		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// On the sign-in title, back opens HomeActivity before finishing; every other
				// title simply finishes.
				if ("\u4f7f\u7528\u65b0\u6d6a\u5fae\u535a\u767b\u9646".equals(string)) {
					Intent i = new Intent(BaseActivity.this
							.getApplicationContext(), HomeActivity.class);
					BaseActivity.this.startActivity(i);
					finish();
				} else {
					finish();
				}

			}
		});
		TextView textView = (TextView) v.findViewById(R.id.menu_address);
		textView.setText(string);
		actionBar.setCustomView(v);
	}

	/**
	 * 查看临时收藏
	 * 
	 * @param ssid
	 * @param sid
	 */
	protected boolean isTempFavorite(final long ssid, final long sid) {
		// Keys are favoriteKey(ssid, sid), matching readTempFavorite. Returns false when no temp
		// list exists.
		Map<String, Shake> temp = readTempFavorite();
		if (temp != null) {
			// Example: a temp shake with ssid 3 and sid 5 makes isTempFavorite(3, 5) true.
			return temp.containsKey(favoriteKey(ssid, sid));
		}
		return false;
	}

	/** The key of a shop in both favourite maps: ssid 3 and sid 5 give "3,5". */
	private static String favoriteKey(long ssid, long sid) {
		return ssid + "," + sid;
	}

	/**
	 * Rebuilt from ElmerenApplication.tempShakes on each call. Null when that list is null, and the
	 * first shake per key wins.
	 */
	private Map<String, Shake> readTempFavorite() {
		Map<String, Shake> result = null;
		if (ElmerenApplication.tempShakes != null) {
			result = new HashMap<String, Shake>();
			// The live application list is read directly on each call, with no copy kept between
			// calls.
			for (Shake shake : ElmerenApplication.tempShakes) {
				String key = favoriteKey(shake.getSsid(), shake.getSid());
				if (!result.containsKey(key)) {
					result.put(key, shake);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * 查看收藏夹
	 * 
	 * @param ssid
	 * @param sid
	 */
	protected boolean isFavorite(final long ssid, final long sid) {
		Map<String, SearchShop> favorite = readFavorite();
		if (favorite != null) {
			return favorite.containsKey(favoriteKey(ssid, sid));
		}
		return false;
	}

	/**
	 * Null when the stored favorite_flie text is null or empty; otherwise the first shop per
	 * favoriteKey is kept.
	 */
	private Map<String, SearchShop> readFavorite() {
		String favorite = Preferences.readFlie(getApplicationContext(),
				"favorite_flie");
		Map<String, SearchShop> result = null;
		// An empty stored string is treated the same as a missing one, giving null and making
		// isFavorite return false.
		if (favorite != null && !"".equals(favorite)) {
			result = new HashMap<String, SearchShop>();
			List<SearchShop> fShops = SearchShopList.initializeSearchShopList(
					favorite).getData().getShops();
			for (SearchShop internSearchShop : fShops) {
				String key = favoriteKey(internSearchShop.getSsid(), internSearchShop.getSid());
				if (!result.containsKey(key)) {
					result.put(key, internSearchShop);
				}
			}
			return result;
		}
		return result;
	}

	/**
	 * Copies a Shake into the stored favourites file without checking for an existing key.
	 * Appending the same shop twice stores two entries, and readFavorite keeps only the first.
	 */
	protected void appendFavorite(Shake tempShake) {
		List<SearchShop> favorite = null;
		String fileResult = Preferences.readFlie(getApplicationContext(),
				"favorite_flie");
		// A missing or empty file starts a new list rather than failing.
		if (fileResult != null && !"".equals(fileResult)) {
			SearchShopList searchShopList = SearchShopList
					.initializeSearchShopList(fileResult);
			favorite = searchShopList.getData().getShops();
		}
		if (favorite == null)
			favorite = new ArrayList<SearchShop>();
		// Only ssid, sid, lati, lngi and snm are carried over from the Shake.
		SearchShop searchShop = new SearchShop();
		searchShop.setSsid(tempShake.getSsid());
		searchShop.setSid(tempShake.getSid());
		searchShop.setLati(tempShake.getLati());
		searchShop.setLngi(tempShake.getLngi());
		searchShop.setSnm(tempShake.getSnm());
		favorite.add(searchShop);
		// The old entries plus the new one are wrapped with status 1 and serialised with Gson,
		// replacing the whole stored text.
		SearchShopList list = new SearchShopList();
		SearchData data = new SearchData();
		data.setShops(favorite);
		list.setData(data);
		list.setStatus(1);
		Preferences.saveFlie(getApplicationContext(),
				"favorite_flie", new Gson().toJson(list));
	}

	/**
	 * LocationClientOption
	 */
	protected LocationClientOption initLocation() {
		// Only builds the options; the caller must hand them to a location client. The scan span
		// works out to 30 × 60 × 1000 = 1,800,000.
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.disableCache(true);
		option.setCoorType("bd09ll");
		option.setPriority(2);
		option.setProdName("好有美食");
		option.setScanSpan(30 * 60 * 1000); // 半个小时
		return option;
	}

	/**
	 * 显示Toast
	 */
	protected void showToast(final String label) {
		// The toast_weiobo layout must contain a TextView with id textView. The toast is centred,
		// shifted by 8 on each axis and shown for the short duration.
		LayoutInflater layoutInflater = LayoutInflater
				.from(getApplicationContext());
		View layout = layoutInflater.inflate(R.layout.toast_weiobo, null);
		TextView textView = (TextView) layout.findViewById(R.id.textView);
		textView.setText(label);

		Toast toast = new Toast(getApplicationContext());
		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 8, 8);
		toast.show();
	}

}
