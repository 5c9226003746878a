/*
 * Shows a feed in a TimeLineFragment and, for a friend's feed, offers a follow action. onCreate
 * starts from the uid returned by Preferences.getUID, with "all" set to "1" and the friend flag
 * off. When intent extras are present, they replace all three values. The fragment is built from
 * these values. The follow menu item runs FollowTask off the main thread, which asks SinaAPI to
 * follow uidString and toasts the outcome.
 */
package com.elmeren.ui.activitys;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.elmeren.R;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.TimeLineFragment;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.Weibo;

public class TimeLineActivity extends BaseActivity {
    /**
     * Default feed selector, passed unchanged to the fragment; the comment list, for example,
     * passes "0" instead.
     */
    private String allString = "1";
    private String uidString;
    private boolean isFriend = false;
    private static final int MENU_FOLLOW = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline);

        MobclickAgent.onEvent(getApplicationContext(),"TRACK_PAGE_FEEDSTREAM");

        ActionBar actionBar = getSupportActionBar();
        uidString = Preferences.getUID(getApplicationContext());

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        Fragment fragment;
        Bundle bundle = getIntent().getExtras();
        // When extras exist, all three keys are read; a missing key gives null for the strings and
        // false for "is".
        if (bundle != null) {
            uidString = bundle.getString("uid");
            allString = bundle.getString("all");
            isFriend = bundle.getBoolean("is");
        }

        backTitle(actionBar, "好友美食动态", true);
        fragment = TimeLineFragment.newInstance(uidString, allString, isFriend);
        // A recreated activity gets its fragment back from the saved state.
        if (savedInstanceState == null) {
            ft.add(R.id.created_timeline_list, fragment);
            ft.commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only a friend's timeline can be followed.
        if (isFriend) {
            menu.add(Menu.NONE, MENU_FOLLOW, 0, "关注").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_FOLLOW) {
            new FollowTask().execute(Weibo.getInstance());
        }
        return super.onOptionsItemSelected(item);
    }

    class FollowTask extends AsyncTask<Weibo, Integer, String> {

        @Override
        protected String doInBackground(Weibo... params) {
            // Runs on a background thread; uidString is the feed owner chosen in onCreate.
            return SinaAPI.friendshipsCreate(getApplicationContext(), params[0], uidString);
        }

        @Override
        protected void onPostExecute(String result) {
            // Any non-null reply counts as success; null shows the failure text.
            Toast.makeText(getApplicationContext(), result != null ? "关注成功" : "关注失败", Toast.LENGTH_SHORT).show();
            super.onPostExecute(result);
        }

    }

}
