package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Window;

import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.adapters.GuideAdapter;

/**
 * Guide pages shown on the first run of a version; the last page goes on to sign-in.
 */
public class GuideActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_guide);

		ViewPager viewPager = (ViewPager) findViewById(R.id.guide_pager);
		viewPager.setAdapter(new GuideAdapter(getSupportFragmentManager()));
	}

}
