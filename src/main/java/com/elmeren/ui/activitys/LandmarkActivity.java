package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.elmeren.R;
import com.elmeren.model.Area;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.LandmarkFragment;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;

/**
 * Hosts LandmarkFragment over the areas shipped in res/raw/landmarks.json, titled with the "lbs"
 * extra. The fragment returns the chosen landmark under "mark" and finishes this activity.
 */
public class LandmarkActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, getIntent().getStringExtra("lbs"), false);
		setContentView(R.layout.activity_fragment);

		Type listType = new TypeToken<ArrayList<Area>>() {
		}.getType();
		InputStream in = getResources().openRawResource(R.raw.landmarks);
		ArrayList<Area> list;
		try {
			list = new Gson().fromJson(new InputStreamReader(in,
					Charset.forName("UTF-8")), listType);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
			}
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.created_fragment, LandmarkFragment.newInstance(list));
		ft.commit();
	}
}
