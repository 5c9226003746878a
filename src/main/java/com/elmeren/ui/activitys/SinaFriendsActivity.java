package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.SinaFriendsFragment;

/**
 * Hosts SinaFriendsFragment. Extras "isFriend" (a tap opens the friend's timeline) and "at" (a
 * tap returns "at_name"); with neither, a tap returns "friends_user". The fragment sets the result
 * on this activity and finishes it.
 */
public class SinaFriendsActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "新浪好友", false);
		setContentView(R.layout.activity_fragment);

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.created_fragment, SinaFriendsFragment.newInstance(getIntent()
				.getBooleanExtra("isFriend", false), getIntent().getBooleanExtra("at", false)));
		ft.commit();
	}
}
