/*
 * Shows a paged timeline from the "home" endpoint for one uid, with a header of show and favor
 * text from "recom_data". Pulling down resets page to 0 and reloads. Pulling up requests the next
 * page and appends it, and a failed request steps page back. Each loaded page goes through
 * parseJson, which appends to timeLines and refreshes the adapter. A tap opens WeiboActivity with
 * the tapped item.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.Recom_Data;
import com.elmeren.model.TimeLine;
import com.elmeren.model.TimeLineList;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.ui.adapters.TimeLineAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Paged timeline for one uid. When "all" is "1" or "0" and isFriend is false, the list is cached
 * to a file on destroy and read back on the next create instead of requesting it.
 */
public class TimeLineFragment extends Fragment {
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	private LinearLayout layout;
	private TextView showTextView;
	private TextView favorTextView;
	private List<TimeLine> timeLines;
	private TimeLineAdapter timeLineAdapter;
	private String uidString;
	private String allString = "0";
	private boolean isFriend = false;
	/**
	 * Number of the last requested page, starting at 0.
	 */
	private int page = 0;

	public static TimeLineFragment newInstance(final String uidString,
			final String all, final boolean isFriend) {
		final TimeLineFragment timeLineFragment = new TimeLineFragment();
		final Bundle bundle = new Bundle();
		bundle.putString("uid", uidString);
		bundle.putString("all", all);
		bundle.putBoolean("is", isFriend);
		timeLineFragment.setArguments(bundle);
		return timeLineFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		final Bundle bundle = getArguments();
		if (bundle != null) {
			uidString = bundle.getString("uid");
			// A bundle without "all" sets allString to null, so neither cache branch runs and the
			// timeline is always requested.
			allString = bundle.getString("all");
			isFriend = bundle.getBoolean("is");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View rootView = inflater.inflate(R.layout.fragment_timeline,
				container, false);
		layout = (LinearLayout) rootView.findViewById(R.id.top);
		// The header stays hidden until the recom_data request finishes.
		layout.setVisibility(View.GONE);
		showTextView = (TextView) rootView.findViewById(R.id.show);
		favorTextView = (TextView) rootView.findViewById(R.id.favor);
		getRecomData(uidString);
		mPullToRefreshListView = (PullToRefreshListView) rootView
				.findViewById(R.id.pull_timeline_list);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
					@Override
					public void onPullDownToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Page goes back to 0 and the list empties, so the reload starts from the
						// first page.
						page = 0;
						timeLines.clear();
						timeLineAdapter.notifyDataSetChanged();
						showTimeLine(uidString, allString,
								Integer.toString(page));
					}

					@Override
					public void onPullUpToRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// page is raised before the request; onFailure lowers it again.
						page++;
						showTimeLine(uidString, allString,
								Integer.toString(page));
						MobclickAgent.onEvent(getActivity(), "TRACK_FEED_PAGE");
					}
				});
		actualListView = mPullToRefreshListView.getRefreshableView();
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
				final Intent intent = new Intent(getActivity(),
						WeiboActivity.class);
				final Bundle bundle = new Bundle();
				// Subtracts one from position, treating the first row of the inner list as not
				// belonging to the adapter.
				bundle.putParcelable("timeline", timeLineAdapter.getItem(position - 1));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		// The list is created after the refresh listeners that use it, which run only on later
		// gestures.
		timeLines = new ArrayList<TimeLine>();
		timeLineAdapter = new TimeLineAdapter(getActivity(), timeLines);
		actualListView.setAdapter(timeLineAdapter);
		timeLineAdapter.notifyDataSetChanged();
		String cached = null;
		if ("1".equals(allString) && !isFriend) {
			cached = Preferences.readFlie(getActivity(), "all_timeline_file");
		}
		if ("0".equals(allString) && !isFriend) {
			// The flag empties the profile cache once and is then reset, so later creates read the
			// cache again.
			if (ElmerenApplication.is_clear_me) {
				Preferences.saveFlie(getActivity(), "profile_timeline_flie", "");
				ElmerenApplication.is_clear_me = false;
			}
			cached = Preferences.readFlie(getActivity(), "profile_timeline_flie");
		}
		// A missing or empty cache requests page 0 instead.
		if (cached != null && !"".equals(cached)) {
			final Type listType = new TypeToken<ArrayList<TimeLine>>() {
			}.getType();
			final Gson gson = new Gson();
			final List<TimeLine> list = gson.fromJson(cached, listType);
			timeLines.addAll(list);
			timeLineAdapter.notifyDataSetChanged();
		} else {
			showTimeLine(uidString, allString, Integer.toString(page));
		}
		return rootView;
	}

	void showTimeLine(final String uid, final String all, final String page) {
		final RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("page", page);
		params.put("all", all);
		ElmerenRestClient.get("home", params, new AsyncHttpResponseHandler() {
			@Override
			public void onFinish() {
				mPullToRefreshListView.onRefreshComplete();
				Preferences.dismissProgress(getActivity());
				super.onFinish();
			}

			@Override
			public void onStart() {
				// Progress is shown only over an empty list, so paging does not cover the loaded
				// rows.
				if (timeLines.isEmpty())
					Preferences.showProgress(getActivity());
				super.onStart();
			}

			@Override
			public void onSuccess(final String content) {
				parseJson(content);
				super.onSuccess(content);
			}

			@Override
			public void onFailure(final Throwable error, final String content) {
				// The page was not loaded, so the next pull-up asks for it again.
				TimeLineFragment.this.page--;
				super.onFailure(error, content);
			}
		});
	}

	@Override
	public void onDestroy() {
		final Type listType = new TypeToken<ArrayList<TimeLine>>() {
		}.getType();
		final Gson gson = new Gson();
		final String temp = gson.toJson(timeLines, listType);
		// These are the same conditions as the read in onCreateView, so each file holds only its
		// own timeline. With isFriend true nothing is saved.
		if ("1".equals(allString) && !isFriend) {
			Preferences.saveFlie(getActivity(), "all_timeline_file", temp);
		}
		if ("0".equals(allString) && !isFriend) {
			Preferences.saveFlie(getActivity(), "profile_timeline_flie", temp);
		}
		super.onDestroy();
	}

	/**
	 * Appends one page's items. Pull-down clears the list before its request, so the pages
	 * accumulate in order.
	 */
	private void parseJson(final String json) {
		final TimeLineList timeLineList = TimeLineList.initializeTimeLineList(json);
		final List<TimeLine> list = timeLineList.getData().getItems();
		timeLines.addAll(list);
		timeLineAdapter.notifyDataSetChanged();
	}

	private void getRecomData(final String uid) {
		final RequestParams requestParams = new RequestParams();
		requestParams.put("uid", uid);
		ElmerenRestClient.get("recom_data", requestParams,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						// The header appears after the request ends, whether it succeeded or
						// failed, except when allString is "1".
						if (!"1".equals(allString))
							layout.setVisibility(View.VISIBLE);
						super.onFinish();
					}

					@Override
					public void onSuccess(final String content) {
						// If parsing fails, both texts stay as they were; onFinish still shows the
						// header.
						try {
							final Gson gson = new Gson();
							final Recom_Data recom_Data = gson.fromJson(content,
									Recom_Data.class);
							showTextView.setText(Preferences
									.changetextColor(recom_Data.getData()
											.getShow()));
							favorTextView.setText(Preferences
									.changetextColor(recom_Data.getData()
											.getFavor()));
						} catch (final Exception e) {
						}
						super.onSuccess(content);
					}
				});
	}

}
