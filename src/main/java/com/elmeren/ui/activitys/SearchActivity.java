package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.SearchFragment;

/**
 * Hosts SearchFragment. Extra "up" makes a pick return a "poi" to the caller (the fragment sets
 * the result and finishes this activity); extra "fav" lists the saved favorites instead.
 */
public class SearchActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isUp = getIntent().getBooleanExtra("up", false);
		boolean isFav = getIntent().getBooleanExtra("fav", false);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, isFav ? "我的收藏" : "搜索餐厅", false);
		setContentView(R.layout.activity_fragment);

		// The same fallback coordinates as the fragments use when no location is saved.
		SharedPreferences prefs = getSharedPreferences("geo_file", Context.MODE_PRIVATE);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.created_fragment, SearchFragment.newInstance(isUp,
				prefs.getString("lat", "39.998378"),
				prefs.getString("lng", "116.334751"), isFav));
		ft.commit();
	}
}
