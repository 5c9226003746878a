/*
 * Shows a Sina Weibo account's profile as a list header above a paged timeline of its statuses,
 * with a button to follow the account. newInstance stores the SinaUser, and onCreate reads it and
 * sets up image loading. onCreateView builds the header through showUI and setUI, then starts
 * TimeLineTasks for page 1. Each TimeLineTasks appends one page to sinaStatus, the adapter's
 * backing list, and stores total; a pull requests the next page only while page is below total.
 * Tapping a status opens WeiboActivity with its id, and FollowTask runs the follow request off the
 * main thread.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.TimeLine;
import com.elmeren.model.sina.SinaStatus;
import com.elmeren.model.sina.SinaStatuses;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.ui.adapters.SinaTimeLineAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.List;

public class ShopWeiboListFragment extends Fragment implements
		View.OnClickListener {
	/**
	 * Data
	 */
	private SinaUser sinaUser;

	/**
	 * Data
	 */
	private List<SinaStatus> sinaStatus;
	private SinaTimeLineAdapter sinaTimeLineAdapter;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;

	/**
	 * Page last requested, starting at 1. onRefresh raises it before a request, and a failed
	 * request lowers it again.
	 */
	private int page = 1;
	/**
	 * Taken from each successful response's total_number and compared with page in onRefresh.
	 */
	private int total = 1;//总页数
	private ImageView shopIcon;
	private Button follwer;
	private TextView name;
	private TextView fans;
	private TextView number;
	private TextView intro;
	private ImageView openView;

	/**
	 * Needs actualListView already set. The header is added here, before onCreateView calls
	 * setAdapter, an order that older ListView versions require.
	 */
	void showUI() {

		View header = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_shop_weibo, null);
		shopIcon = (ImageView) header.findViewById(R.id.shop_icon);
		follwer = (Button) header.findViewById(R.id.follwer_button);
		follwer.setOnClickListener(this);
		name = (TextView) header.findViewById(R.id.shop_lable_weibo_name);
		fans = (TextView) header.findViewById(R.id.shop_text_fans_number);
		number = (TextView) header.findViewById(R.id.shop_text_weibo_number);
		intro = (TextView) header.findViewById(R.id.shop_text_intro);
		openView = (ImageView) header.findViewById(R.id.imageView_left);
		openView.setVisibility(View.GONE);
		actualListView.addHeaderView(header);
	}

	/**
	 * Fills the header from the user, so it must follow showUI, which finds these views.
	 */
	void setUI(SinaUser sinaUser) {
		imageLoader.displayImage(sinaUser.getProfile_image_url(), shopIcon,
				options);
		name.setText(sinaUser.getScreen_name());
		fans.setText(Long.toString(sinaUser.getFollowers_count()));
		number.setText(Long.toString(sinaUser.getStatuses_count()));
		intro.setText(sinaUser.getDescription());

	}

	/**
	 * The user travels under "sinauser", the key onCreate reads.
	 */
	public static ShopWeiboListFragment newInstance(SinaUser sinaUser) {
		ShopWeiboListFragment weiboListFragment = new ShopWeiboListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("sinauser", sinaUser);
		weiboListFragment.setArguments(bundle);
		return weiboListFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			sinaUser = bundle.getParcelable("sinauser");
			// The options and the loader are made only when arguments exist, and setUI uses both.
			// Images show a stub drawable while loading and are cached in memory and on disk.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.shop_default).cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
			imageLoader = ImageLoader.getInstance();
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_shopweibo_list,
				container, false);
		// Get a reference to the Pull to Refresh ListView
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.shop_weibo_list);

		actualListView = mPullToRefreshListView.getRefreshableView();

		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(PullToRefreshBase<ListView> refreshView) {
						// Once page reaches total, a pull requests nothing further and ends at once.
						if (page < total) {
							// page rises before the task starts, because doInBackground reads it
							// when it runs.
							page++;
							new TimeLineTasks().execute(Weibo.getInstance());
						} else {
							mPullToRefreshListView.onRefreshComplete();
						}
					}
				});
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(), WeiboActivity.class);
				TimeLine timeLine = new TimeLine();
				// Header rows come before the statuses, so position 2 is status 0; a header row
				// opens nothing.
				if (position < 2)
					return;
				// Only the tapped status's id is passed on; the screen name is set empty.
				timeLine.setIdPostWeibo(sinaTimeLineAdapter.getItem(position - 2)
						.getId());
				timeLine.setSname("");
				intent.putExtra("timeline", timeLine);
				startActivity(intent);
			}
		});

		showUI();
		setUI(sinaUser);
		// A new view starts a new list, so paging starts over too.
		page = 1;
		// A fresh list and adapter replace any from an earlier view, and the task below loads page
		// 1.
		sinaStatus = new ArrayList<SinaStatus>();
		sinaTimeLineAdapter = new SinaTimeLineAdapter(getActivity(), sinaStatus);
		actualListView.setAdapter(sinaTimeLineAdapter);
		sinaTimeLineAdapter.notifyDataSetChanged();
		new TimeLineTasks().execute(Weibo.getInstance());
		return view;
	}

	/**
	 * The follow button, the header's only click: follows the shown account, as InfoWeioFragment
	 * does.
	 */
	@Override
	public void onClick(View v) {
		new FollowTask().execute(Weibo.getInstance());
	}

	/**
	 * Sends the follow request for sinaUser's idstr in the background. A non-null reply changes
	 * the button text to "已关注", and null leaves the button unchanged.
	 */
	class FollowTask extends AsyncTask<Weibo, Integer, String> {

		@Override
		protected String doInBackground(Weibo... params) {
			return SinaAPI.friendshipsCreate(getActivity(), params[0], sinaUser.getIdstr());
		}

		@Override
		protected void onPostExecute(String result) {
			if (result != null)
				follwer.setText("已关注");
			super.onPostExecute(result);
		}
	}

	class TimeLineTasks extends AsyncTask<Weibo, Integer, String> {

		@Override
		protected void onPreExecute() {
			// A blocking progress shows only while no status is loaded, so later pages use the
			// pull indicator alone.
			if (sinaStatus.isEmpty()) {
				Preferences.showProgress(getActivity());
			}
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Weibo... params) {
			// page is read when the task runs, so it is the value left by onRefresh or
			// onCreateView.
			return SinaAPI.getSinaTimeLine(getActivity(), params[0], sinaUser.getIdstr(), Integer.toString(page));
		}

		@Override
		protected void onPostExecute(String result) {
			// A failed request (null) adds nothing and moves page back, so a pull asks for it again.
			if (result != null) {
				SinaStatuses sinaStatuses = SinaStatuses.newStatuses(result);
				// The response's total_number is cast to int and replaces total on each successful
				// page.
				total = (int) sinaStatuses.getTotal_number();
				sinaStatus.addAll(sinaStatuses.getStatuses());
				sinaTimeLineAdapter.notifyDataSetChanged();
			} else {
				page--;
			}
			// The pull indicator and the progress end whether or not the request succeeded.
			mPullToRefreshListView.onRefreshComplete();
			Preferences.dismissProgress(getActivity());
			super.onPostExecute(result);
		}

	}

}
