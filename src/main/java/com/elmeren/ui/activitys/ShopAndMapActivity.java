package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.model.Shake;
import com.elmeren.ui.BaseActivity;
import com.elmeren.utils.Preferences;

/**
 * Where the shop in the "shake" extra is: its name, its coordinates and its distance from the
 * saved location. The project has no map SDK, so no map is drawn.
 */
public class ShopAndMapActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "店铺位置", false);
		setContentView(R.layout.activity_shop_and_map);
		Shake shake = getIntent().getParcelableExtra("shake");

		// The same saved point and fallbacks as InfoShopFragment.
		SharedPreferences preferences = getSharedPreferences("geo_file",
				Context.MODE_PRIVATE);
		double myLat = Double.valueOf(preferences.getString("lat", "39.998378"));
		double myLon = Double.valueOf(preferences.getString("lng", "116.334751"));

		((TextView) findViewById(R.id.map_name)).setText(shake.getSnm());
		((TextView) findViewById(R.id.map_geo)).setText(shake.getLati() + ","
				+ shake.getLngi());
		((TextView) findViewById(R.id.map_distance)).setText(Preferences
				.getDistance(myLat, myLon, shake.getLati(), shake.getLngi()));
	}
}
