package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.LandMark;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.adapters.SearchAdapter;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a place for RecommendActivity. The project has no map SDK, so places are searched by name
 * through the "search" endpoint; the chosen one goes back under "mark" as a LandMark whose geo is
 * "lat,lng".
 */
public class MapPoiActivity extends BaseActivity {
	private EditText editText;
	private List<SearchShop> shops;
	private SearchAdapter searchAdapter;
	private String latString, lngString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "选择位置", false);
		setContentView(R.layout.activity_map_poi);

		// The same saved point and fallbacks as SearchActivity.
		SharedPreferences prefs = getSharedPreferences("geo_file",
				Context.MODE_PRIVATE);
		latString = prefs.getString("lat", "39.998378");
		lngString = prefs.getString("lng", "116.334751");

		editText = (EditText) findViewById(R.id.map_query);
		findViewById(R.id.map_search).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						shops.clear();
						searchAdapter.notifyDataSetChanged();
						getResult(editText.getText().toString());
					}
				});

		shops = new ArrayList<SearchShop>();
		searchAdapter = new SearchAdapter(this, shops,
				Double.valueOf(latString), Double.valueOf(lngString));
		ListView listView = (ListView) findViewById(R.id.map_list);
		listView.setAdapter(searchAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				SearchShop searchShop = searchAdapter.getItem(position);
				LandMark landMark = new LandMark();
				landMark.setName(searchShop.getSnm());
				landMark.setGeo(searchShop.getLati() + ","
						+ searchShop.getLngi());
				Intent intent = new Intent();
				intent.putExtra("mark", landMark);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
	}

	/**
	 * The same request as SearchFragment's search.
	 */
	private void getResult(String query) {
		RequestParams params = new RequestParams();
		params.put("query", query);
		params.put("lati", latString);
		params.put("long", lngString);
		ElmerenRestClient.get("search", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				// Parse failures are dropped, so the list stays empty.
				try {
					shops.addAll(SearchShopList.initializeSearchShopList(content)
							.getData().getShops());
				} catch (Exception e) {
				}
				searchAdapter.notifyDataSetChanged();
				super.onSuccess(content);
			}

			@Override
			public void onFinish() {
				Preferences.dismissProgress(MapPoiActivity.this);
				super.onFinish();
			}

			@Override
			public void onStart() {
				Preferences.showProgress(MapPoiActivity.this);
				super.onStart();
			}
		});
	}
}
