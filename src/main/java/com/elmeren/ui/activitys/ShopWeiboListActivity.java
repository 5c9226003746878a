package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.ShopWeiboListFragment;

/**
 * Hosts ShopWeiboListFragment for the shop's Weibo account passed as "sinauser".
 */
public class ShopWeiboListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SinaUser user = getIntent().getParcelableExtra("sinauser");
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, user.getScreen_name(), false);
		setContentView(R.layout.activity_fragment);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.created_fragment, ShopWeiboListFragment.newInstance(user));
		ft.commit();
	}
}
