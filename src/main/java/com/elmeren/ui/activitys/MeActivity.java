package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.FriendsFragment;
import com.elmeren.ui.fragments.MentionsFragment;
import com.elmeren.ui.fragments.TimeLineFragment;
import com.elmeren.ui.fragments.TomeFragment;
import com.elmeren.utils.Preferences;

/**
 * The signed-in user's page: own posts, comments to me, mentions and friends, one action bar tab
 * each.
 */
public class MeActivity extends BaseActivity implements ActionBar.TabListener {
	private static final String[] TABS = { "我的", "评论", "提到我", "好友" };
	private String uidString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "我的主页", false);
		setContentView(R.layout.activity_fragment);
		uidString = Preferences.getUID(getApplicationContext());

		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Adding the first tab selects it, which shows the timeline.
		for (int i = 0; i < TABS.length; i++) {
			actionBar.addTab(actionBar.newTab().setText(TABS[i])
					.setTabListener(this));
		}
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		Fragment fragment;
		switch (tab.getPosition()) {
		case 1:
			fragment = TomeFragment.newInstance();
			break;
		case 2:
			fragment = MentionsFragment.newInstance();
			break;
		case 3:
			fragment = FriendsFragment.newInstance(uidString);
			break;
		default:
			fragment = TimeLineFragment.newInstance(uidString, "0", false);
			break;
		}
		ft.replace(R.id.created_fragment, fragment);
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}
}
