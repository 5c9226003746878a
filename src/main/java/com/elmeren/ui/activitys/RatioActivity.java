/*
 * Shows the liked shakes passed in the "shakes" intent extra in a Gallery and lets the user pick
 * one. Tapping a gallery item requests that shop's details from the "showshop" endpoint and opens
 * ShopInfoActivity with the parsed Shop. Selection events only record the position in index. The
 * choose view reads index, moves that shake to the end of the favorites file, and opens
 * ShopAndMapActivity.
 */
package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.SearchData;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.model.Shake;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopInfo;
import com.elmeren.model.ShopInfoData;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.adapters.LikeAdapter;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RatioActivity extends BaseActivity {
	private Gallery gallery;
	private LikeAdapter likeAdapter;
	/**
	 * Starts at 0, so the choose view picks the first item if no selection event has arrived yet.
	 */
	private int index = 0;
	private RelativeLayout chooseView;
	private ArrayList<Shake> shakes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "选择最满意的餐厅", true);
		setContentView(R.layout.fragment_like);
		MobclickAgent.onEvent(getApplicationContext(), "TRACK_PAGE_PK");
		// Null when the extra is absent; then the gallery is never set up and likeAdapter stays
		// null.
		shakes = getIntent().getParcelableArrayListExtra("shakes");

		chooseView = (RelativeLayout) findViewById(R.id.xiangqu);

		chooseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_CLICK_CHOOSE");
				// With no shakes there is no adapter and nothing to choose.
				if (likeAdapter == null)
					return;
				
				Intent intent = new Intent(getApplicationContext(), ShopAndMapActivity.class);
				// Uses the selected position, which can differ from the last tapped item.
				intent.putExtra("shake", (Shake) likeAdapter.getItem(index));
				saveFavorite((Shake) likeAdapter.getItem(index));
				startActivity(intent);
			}
		});
		if (shakes != null && !shakes.isEmpty()) {
			gallery = (Gallery) findViewById(R.id.gallery);
			// Reverses the received list in place, so the last-added shake shows first.
			Collections.reverse(shakes);
			likeAdapter = new LikeAdapter(this, shakes);
			gallery.setAdapter(likeAdapter);
			gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					getShopShow((Shake) likeAdapter.getItem(position));
				}

			});
			gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
					index = position;
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {

				}
			});

		}
	}

	/**
	 * Rewrites the favorites file with this shake placed last. It parses the stored JSON, drops
	 * matching entries, appends a new SearchShop built from the shake's ids, coordinates and name,
	 * and saves a fresh wrapper. Example: stored [A, B, C], saving B gives [A, C, B].
	 */
	private void saveFavorite(Shake shake) {
		String fileResult = Preferences.readFlie(getApplicationContext(), "favorite_flie");
		SearchShopList searchShopList = SearchShopList.initializeSearchShopList(fileResult);
		List<SearchShop> favorite = searchShopList.getData().getShops();
		for (int i = 0; i < favorite.size(); i++) {
			// Matches on both sid and ssid.
			if (favorite.get(i).getSid() == shake.getSid() && favorite.get(i).getSsid() == shake.getSsid()) {
				favorite.remove(i);
			}
		}
		SearchShop searchShop = new SearchShop();
		searchShop.setSsid(shake.getSsid());
		searchShop.setSid(shake.getSid());
		searchShop.setLati(shake.getLati());
		searchShop.setLngi(shake.getLngi());
		searchShop.setSnm(shake.getSnm());
		favorite.add(searchShop);
		// A new wrapper holds the edited list, so only shops, status and Gson's defaults are
		// written.
		SearchShopList list = new SearchShopList();
		SearchData data = new SearchData();
		data.setShops(favorite);
		list.setData(data);
		list.setStatus(1);
		Preferences.saveFlie(getApplicationContext(), "favorite_flie", new Gson().toJson(list));
	}

	private void getShopShow(final Shake shake) {
		// The uid falls back to the default when no profile id is stored.
		SharedPreferences prefs = getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE);
		String uid = prefs.getString("id", "1000000001");
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		// The shake's sid is sent under the "combine" key.
		params.put("combine", Long.toString(shake.getSid()));
		params.put("ssid", Long.toString(shake.getSsid()));
		ElmerenRestClient.get("showshop", params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// The progress shown here is dismissed in onFinish, which runs after success or
				// failure.
				Preferences.showProgress(RatioActivity.this);
				super.onStart();
			}

			@Override
			public void onFinish() {
				Preferences.dismissProgress(RatioActivity.this);
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				ShopInfo shopInfo = ShopInfo.initializeShopInfo(content);
				ShopInfoData infoData = shopInfo.getData();
				Shop shop = infoData.getShopInfo();
				// Copies the response's labels onto the Shop before it goes into the intent.
				shop.setLables((ArrayList) infoData.getLabels());
				Intent intent = new Intent(getApplicationContext(), ShopInfoActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
				super.onSuccess(content);
			}
		});

	}

}
