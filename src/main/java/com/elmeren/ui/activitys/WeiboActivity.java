/*
 * Shows one post, passed in as the "timeline" parcelable, and lets the user like, reply to or
 * repost it. The post is handed to a WeiboFragment. Tapping the like image swaps its drawable and
 * starts LikeTasks. LikeTasks posts a random short comment through SinaAPI off the main thread,
 * then shows a custom centered toast. The two menu items open ReplyRepostActivity with the post id
 * and author name; they differ only in the "is_or" value, and both set the shared static isRe
 * flag.
 */
package com.elmeren.ui.activitys;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.elmeren.R;
import com.elmeren.model.TimeLine;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.WeiboFragment;
import com.elmeren.utils.SinaAPI;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.Weibo;

import java.util.Random;

public class WeiboActivity extends BaseActivity
{
	private TimeLine timeLine;
	private ImageView likeImageView;
	/**
	 * Static, so it is shared by all instances; this class only ever sets it to true, just before
	 * opening the reply screen.
	 */
	public static boolean isRe = false;

	@Override
	protected void onCreate (Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		setContentView(R.layout.activity_weibo);
		Bundle bundle = getIntent().getExtras();
		timeLine = bundle.getParcelable("timeline");

		backTitle(actionBar, "", false);
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		Fragment fragment = WeiboFragment.newInstance(timeLine);
		ft.add(R.id.created_weibo, fragment);
		ft.commit();

		likeImageView = (ImageView) findViewById(R.id.zan_image);
		likeImageView.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				// The pressed drawable appears at once, before the comment request completes.
				likeImageView.setImageDrawable(getResources().getDrawable(R.drawable.weibo_like_down));
				new LikeTasks().execute(Weibo.getInstance());
			}
		});

		MobclickAgent.onEvent(getApplicationContext(),"TRACK_PAGE_WBPAGE");
	}

	class LikeTasks extends AsyncTask<Weibo, Integer, Boolean>{
		@Override
		protected Boolean doInBackground(Weibo... params) {
			String[] strings = {"赞！","真赞~","真心喜欢！","好赞啊","羡慕嫉妒恨啊","喜欢"};
			Random random = new Random();
			// nextInt(6) yields 0 to 5, one index per phrase, so any of the six phrases can be
			// picked.
			SinaAPI.commentsCreate(getApplicationContext(), params[0], strings[random.nextInt(6)], Long.toString(timeLine.getIdPostWeibo()));
			// The value from commentsCreate is not checked, so onPostExecute shows the like toast
			// after every attempt that returns.
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			MobclickAgent.onEvent(getApplicationContext(),"TRACK_CLICK_LIKE_FRIEND");
			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View view = inflater.inflate(R.layout.toast_zan, null);
			Toast toast = new Toast(getApplicationContext());
			toast.setView(view);
			toast.setDuration(Toast.LENGTH_SHORT);
			// Gravity.CENTER with an 8, 8 offset moves the toast slightly right and down from the
			// exact center.
			toast.setGravity(Gravity.CENTER, 8, 8);
			toast.show();
			super.onPostExecute(result);
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater =  getSupportMenuInflater();
		inflater.inflate(R.menu.menu_weibo, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The intent is built before the switch; items other than the two handled ones leave it
		// unused.
		Intent intent = new Intent(getApplicationContext(),ReplyRepostActivity.class);
		intent.putExtra("wid",Long.toString(timeLine.getIdPostWeibo()));
		intent.putExtra("at_name", timeLine.getUname());

		switch (item.getItemId()) {
		case R.id.menu_reply:
			MobclickAgent.onEvent(getApplicationContext(),"TRACK_WB_FW");
			intent.putExtra("is_or", false);
			isRe = true;
			startActivity(intent);
			break;
		case R.id.menu_review:
			MobclickAgent.onEvent(getApplicationContext(),"TRACK_WB_RE");
			intent.putExtra("is_or", true);
			isRe = true;
			startActivity(intent);
			break;

		default:
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}

}
