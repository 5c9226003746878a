/*
 * Shows a shop's Sina Weibo account and lets the user follow it or open its post list. The shop
 * arrives as a parcelable argument. onCreateView binds the views and starts UsersShowTasks, which
 * looks the account up by the shop's wid off the main thread and, on a successful parse, stores
 * the SinaUser in the user field and fills the views through setUI. Both click actions read that
 * shared field. The follow action runs FollowTask, which reports its result in a toast.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.Shop;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.ui.activitys.ShopWeiboListActivity;
import com.elmeren.utils.SinaAPI;
import com.weibo.net.Weibo;

public class InfoWeioFragment extends Fragment implements View.OnClickListener {

    private Shop shop;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private TextView name, fans, number, intro;
    private ImageView shopIcon;
    private Button follwer;
    private RelativeLayout followLayout;
    /**
     * Assigned only by UsersShowTasks after a successful parse. It stays null while loading or
     * after a failed lookup, and both click actions are then ignored.
     */
    private SinaUser user;

    /**
     * Use this factory so the shop is stored under the "shop" key that onCreate reads back, and so
     * it survives the fragment being recreated.
     */
    public static InfoWeioFragment newInstance(Shop shop) {
        InfoWeioFragment infoWeioFragment = new InfoWeioFragment();
        Bundle args = new Bundle();
        args.putParcelable("shop", shop);
        infoWeioFragment.setArguments(args);
        return infoWeioFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shop = bundle.getParcelable("shop");
            // Shows a stub drawable while loading, caches in memory and on disk, and downsamples
            // by powers of two. options and imageLoader are set only when arguments exist, and
            // setUI needs both.
            options = new DisplayImageOptions.Builder().showStubImage(R.drawable.shop_default).cacheInMemory().cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
            imageLoader = ImageLoader.getInstance();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop_weibo, container, false);
        followLayout = (RelativeLayout) view.findViewById(R.id.followLayout);
        followLayout.setOnClickListener(this);

        shopIcon = (ImageView) view.findViewById(R.id.shop_icon);
        follwer = (Button) view.findViewById(R.id.follwer_button);
        follwer.setOnClickListener(this);

        name = (TextView) view.findViewById(R.id.shop_lable_weibo_name);
        fans = (TextView) view.findViewById(R.id.shop_text_fans_number);
        number = (TextView) view.findViewById(R.id.shop_text_weibo_number);
        intro = (TextView) view.findViewById(R.id.shop_text_intro);

        // The views must be bound before this starts, because onPostExecute writes into them.
        new UsersShowTasks().execute(Weibo.getInstance());
        return view;
    }

    /**
     * Writes counts as plain decimal strings, so a user with 1200 followers shows "1200".
     */
    void setUI(SinaUser user) {

        imageLoader.displayImage(user.getProfile_image_url(), shopIcon, options);
        name.setText(user.getScreen_name());

        fans.setText(Long.toString(user.getFollowers_count()));
        number.setText(Long.toString(user.getStatuses_count()));
        String desc = user.getDescription();
        // Null and empty descriptions both get the same fixed placeholder text.
        if (desc == null || "".equals(desc)) {
            intro.setText("暂无");
        } else {
            intro.setText(desc);
        }
        // The button text changes only for an account already followed. Otherwise it keeps the
        // layout's text.
        if (user.isFollowing()) {
            follwer.setText("已关注");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Passes the fetched SinaUser to the post list activity as the "sinauser" extra.
        case R.id.followLayout:
            if (user != null) {
                Intent intent = new Intent(getActivity(), ShopWeiboListActivity.class);
                intent.putExtra("sinauser", user);
                startActivity(intent);
            }
            break;
        case R.id.follwer_button:
            // the user to follow is only known once UsersShowTasks has finished
            if (user != null) {
                new FollowTask().execute(Weibo.getInstance());
            }
            break;
        default:
            break;
        }
    }

    /**
     * Calls the follow endpoint off the main thread. A non-null response counts as success and
     * null as failure.
     */
    class FollowTask extends AsyncTask<Weibo, Integer, String> {

        @Override
        protected String doInBackground(Weibo... params) {
            return SinaAPI.friendshipsCreate(getActivity(), params[0], user.getIdstr());
        }

        @Override
        protected void onPostExecute(String result) {
            // A custom toast built from a red 18 sp TextView, so the message is styled rather than
            // plain.
            Toast toast = new Toast(getActivity());
            TextView textView = new TextView(getActivity());
            textView.setTextSize(18);
            textView.setTextColor(Color.RED);
            textView.setText(result != null ? "关注成功" : "关注失败");
            toast.setView(textView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            // On success the button gets the same label that setUI uses for an already followed
            // account.
            if (result != null)
                follwer.setText("已关注");
            super.onPostExecute(result);
        }
    }

    /**
     * Looks the account up by the shop's numeric wid, sent as a decimal string.
     */
    class UsersShowTasks extends AsyncTask<Weibo, Integer, String> {

        @Override
        protected String doInBackground(Weibo... params) {
            return SinaAPI.usersShow(getActivity(), params[0], Long.toString(shop.getWid()));
        }

        @Override
        protected void onPostExecute(String result) {
            // A null parse result leaves both the views and the user field unchanged.
            SinaUser user = SinaUser.getUserShow(result);
            if (user != null) {
                InfoWeioFragment.this.user = user;
                setUI(user);
            }
            super.onPostExecute(result);
        }
    }
}
