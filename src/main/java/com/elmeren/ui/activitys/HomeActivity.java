package com.elmeren.ui.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.AboutFragment;

/**
 * The hub: one button for each screen that nothing else opens.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
	private static final int[] BUTTONS = { R.id.home_recommend, R.id.home_shops,
			R.id.home_timeline, R.id.home_update, R.id.home_stow,
			R.id.home_search, R.id.home_favorite, R.id.home_me,
			R.id.home_friends, R.id.home_about };

	public static void launch(Activity activity) {
		activity.startActivity(new Intent(activity, HomeActivity.class));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "好有美食", false);
		setContentView(R.layout.activity_home);
		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.home_recommend:
			intent.setClass(getApplicationContext(), RecommendActivity.class);
			break;
		case R.id.home_shops:
			intent.setClass(getApplicationContext(), MainActivity.class);
			break;
		case R.id.home_timeline:
			// No extras: TimeLineActivity shows the friends' feed of the signed-in user.
			intent.setClass(getApplicationContext(), TimeLineActivity.class);
			break;
		case R.id.home_update:
			intent.setClass(getApplicationContext(), UpdateStatusesActivity.class);
			break;
		case R.id.home_stow:
			intent.setClass(getApplicationContext(), StowActivity.class);
			break;
		case R.id.home_search:
			intent.setClass(getApplicationContext(), SearchActivity.class);
			break;
		case R.id.home_favorite:
			intent.setClass(getApplicationContext(), SearchActivity.class);
			intent.putExtra("fav", true);
			break;
		case R.id.home_me:
			intent.setClass(getApplicationContext(), MeActivity.class);
			break;
		case R.id.home_friends:
			intent.setClass(getApplicationContext(), SinaFriendsActivity.class);
			intent.putExtra("isFriend", true);
			break;
		default:
			new AboutFragment().show(getSupportFragmentManager(), "about");
			return;
		}
		startActivity(intent);
	}

}
