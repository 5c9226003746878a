package com.elmeren.ui.activitys;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.ui.BaseActivity;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.weibo.net.Weibo;
import com.weibo.net.WeiboDialogListener;

/**
 * Signs in with Sina Weibo: saves the token in "sina_token" and the user's id, name and icon in
 * "sina_user_profile", then opens HomeActivity.
 */
public class SignInActivity extends BaseActivity {
	private String uidString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "\u4f7f\u7528\u65b0\u6d6a\u5fae\u535a\u767b\u9646", false);
		setContentView(R.layout.activity_sign_in);

		findViewById(R.id.sign_in).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Weibo.getInstance().authorize(SignInActivity.this, new WeiboDialogListener() {

					@Override
					public void onComplete(Bundle values) {
						// authorize has already given the token to Weibo.getInstance().
						uidString = values.getString("uid");
						// ElmerenApplication restores the token from here on the next start.
						getSharedPreferences("sina_token", Context.MODE_PRIVATE).edit()
								.putBoolean("is_sign_in", true)
								.putString("access_token", values.getString("access_token"))
								.commit();
						new UserTask().execute(Weibo.getInstance());
					}
				});
			}
		});
	}

	/**
	 * Loads the signed-in user off the UI thread and stores the profile. The id is saved even when
	 * the user cannot be read.
	 */
	class UserTask extends AsyncTask<Weibo, Integer, SinaUser> {

		@Override
		protected void onPreExecute() {
			Preferences.showProgress(SignInActivity.this);
			super.onPreExecute();
		}

		@Override
		protected SinaUser doInBackground(Weibo... params) {
			// A failed request answers null, which getUserShow turns into no user.
			return SinaUser.getUserShow(SinaAPI.usersShow(getApplicationContext(),
					params[0], uidString));
		}

		@Override
		protected void onPostExecute(SinaUser result) {
			Preferences.dismissProgress(SignInActivity.this);
			SharedPreferences.Editor editor = getSharedPreferences(
					"sina_user_profile", Context.MODE_PRIVATE).edit();
			editor.putString("id", uidString);
			if (result != null) {
				editor.putString("name", result.getScreen_name());
				editor.putString("icon", result.getProfile_image_url());
			}
			editor.commit();
			// The own timeline cache belongs to whoever signed in before.
			ElmerenApplication.is_clear_me = true;
			HomeActivity.launch(SignInActivity.this);
			finish();
			super.onPostExecute(result);
		}

	}
}
