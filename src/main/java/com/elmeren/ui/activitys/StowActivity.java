/*
 * Hosts the recommendation history list: it sets a back-enabled action bar title, inflates the
 * layout and places a ProposalFragment in the list container.
 */
package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.ProposalFragment;

public class StowActivity extends BaseActivity
{
	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "推荐历史", true);
		setContentView(R.layout.activity_stow);
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// A fragment is built on every create, but it is only added on a first creation; after
		// recreation it goes unused.
		Fragment fragment = ProposalFragment.newInstance();
		// A recreated activity gets its fragment back from the saved state, so it is added once.
		if (savedInstanceState == null) {
			ft.add(R.id.created_stow_list, fragment);
			ft.commit();
		}
	}
}
