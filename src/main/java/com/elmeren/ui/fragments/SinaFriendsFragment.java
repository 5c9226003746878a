/*
 * Shows the signed-in user's Sina Weibo friends and lets the user pick one, to @-mention, to open
 * their timeline, or to hand back to MainActivity. The list comes from the cached file
 * sina_friends_file or, when that is empty, from SinaFriendsTask, which pages through SinaAPI off
 * the UI thread and hands the result to updateFriends. updateFriends then posts the ids to the
 * "relationship" endpoint before the list is filled. The fields uid, sinaU and other are shared by
 * the tap handler, the task and updateFriends: a tap on a user not yet in the avatar row sets
 * them, and endFetch restores uid and clears other once the request finishes. Users picked this
 * way are kept at the front of the "ask_users" file and shown as a row of avatars.
 */
package com.elmeren.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.instancecreator.UserInstanceCreator;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.model.sina.SinaUserList;
import com.elmeren.ui.activitys.MainActivity;
import com.elmeren.ui.activitys.ReplyRepostActivity;
import com.elmeren.ui.activitys.TimeLineActivity;
import com.elmeren.ui.adapters.FriendAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.Weibo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class SinaFriendsFragment extends SherlockFragment {
	private static final String TAG = "SinaFriendsFragment";
	private PullToRefreshListView mPullToRefreshListView;
	private FriendAdapter friendAdapter;
	private ListView actualListView;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	/**
	 * Backing list of friendAdapter. It is created in onStart, so the text filter and the refresh
	 * listener rely on onStart having run.
	 */
	private List<SinaUser> items;
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout askLayout;
	/**
	 * Users shown in the avatar row, keyed by id string; tapping one of them in the list returns
	 * it without a fetch.
	 */
	private Map<String, SinaUser> map;
	/**
	 * User tapped last in pick mode. updateFriends reads it when other is true.
	 */
	private SinaUser sinaU;
	/**
	 * Id whose friends the next SinaFriendsTask fetches: the stored profile id, or a tapped user's
	 * id until endFetch restores it.
	 */
	private String uid;
	/**
	 * True while a fetch is for a tapped user rather than for the list. It switches what
	 * updateFriends does on success.
	 */
	private boolean other = false;
	private EditText editText;
	private boolean isFriend = false;
	private boolean isAt = false;

	/**
	 * isAt is checked before isFriend on a tap, so with both true a tap returns an @-name. With
	 * both false a tap returns the user to MainActivity.
	 */
	public static SinaFriendsFragment newInstance(final boolean isfriend,
			final boolean isAt) {
		final SinaFriendsFragment sinaFriendsFragment = new SinaFriendsFragment();
		final Bundle bundle = new Bundle();
		bundle.putBoolean("isFriend", isfriend);
		bundle.putBoolean("at", isAt);
		sinaFriendsFragment.setArguments(bundle);
		return sinaFriendsFragment;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		MobclickAgent.onEvent(getActivity(), "TRACK_WB_CLICK_FRIEND");
		final Bundle bundle = getArguments();
		if (bundle != null) {
			isFriend = bundle.getBoolean("isFriend");
			isAt = bundle.getBoolean("at");
		}
		// Falls back to a fixed default id when no profile id has been stored.
		uid = getActivity().getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE)
				.getString("id", "2426243971");
		map = new HashMap<String, SinaUser>();
		// The stub drawable shows until the avatar loads; images are cached in memory and on disk
		// and decoded downsampled by a power of two.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shop_default).cacheInMemory()
				.cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
			final ViewGroup container, final Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_sina_friends,
				container, false);
		horizontalScrollView = (HorizontalScrollView) view
				.findViewById(R.id.horizontalScrollView);
		askLayout = (LinearLayout) view.findViewById(R.id.askList);
		// The avatar row is used only outside friend mode.
		if (isFriend) {
			horizontalScrollView.setVisibility(View.GONE);
		} else {
			initUI(askLayout);
		}
		editText = (EditText) view.findViewById(R.id.edit_ask);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(final CharSequence s, final int start,
					final int before, final int count) {
				// Each change builds a new adapter over the users whose screen name contains the
				// typed text. The match is case-sensitive, and an empty text matches every user.
				final List<SinaUser> tempUsers = new ArrayList<SinaUser>();
				for (final SinaUser sinaUser : items) {
					if (sinaUser.getScreen_name().contains(s)) {
						tempUsers.add(sinaUser);
					}
				}
				final FriendAdapter tempAdapter = new FriendAdapter(
						getActivity(), tempUsers);
				actualListView.setAdapter(tempAdapter);
				tempAdapter.notifyDataSetChanged();
			}

			@Override
			public void beforeTextChanged(final CharSequence s,
					final int start, final int count, final int after) {

			}

			@Override
			public void afterTextChanged(final Editable s) {

			}
		});
		mPullToRefreshListView = (PullToRefreshListView) view
				.findViewById(R.id.pull_friends_list);
		mPullToRefreshListView
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

					@Override
					public void onRefresh(
							final PullToRefreshBase<ListView> refreshView) {
						// Clears the shown list and refetches for whatever uid holds at that
						// moment.
						items.clear();
						friendAdapter.notifyDataSetChanged();
						new SinaFriendsTask().execute(Weibo.getInstance());
					}
				});
		actualListView = mPullToRefreshListView.getRefreshableView();
		mPullToRefreshListView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(final AdapterView<?> parent,
							final View view, final int position, final long id) {
						// Reads the item through the adapter that was clicked, so the filtered
						// adapter and the full one both resolve to the right user.
						final SinaUser sinaUser = (SinaUser) parent
								.getAdapter().getItem(position);
						if (isAt) {
							toAt(sinaUser);
						} else if (isFriend) {
							final Intent intent = new Intent(getActivity(),
									TimeLineActivity.class);
							final Bundle bundle = new Bundle();
							bundle.putString("uid", sinaUser.getIdstr());
							bundle.putString("all", "0");
							bundle.putBoolean("is", true);
							intent.putExtras(bundle);
							startActivity(intent);
						} else {
							uid = sinaUser.getIdstr();
							sinaU = sinaUser;
							// A user already in the avatar row is returned at once. Otherwise
							// their friends are fetched and sent to the relationship endpoint
							// first, and the return happens in updateFriends.
							if (map.containsKey(uid)) {
								toShopList(sinaU);
							} else {
								other = true;
								new SinaFriendsTask()
										.execute(Weibo.getInstance());
							}
						}

					}

				});
		return view;
	}

	/**
	 * Hands the screen name back as at_name and closes the screen. Only a caller that started this
	 * screen for a result receives it.
	 */
	private void toAt(final SinaUser sinaUser) {
		final Intent atIntent = new Intent(getActivity(),
				ReplyRepostActivity.class);
		atIntent.putExtra("at_name", sinaUser.getScreen_name());
		getActivity().setResult(Activity.RESULT_OK, atIntent);
		getActivity().finish();
	}

	/**
	 * Fills the avatar row from the ask_users file, using at most the first 15 users. Each one
	 * also goes into map. A missing or empty file leaves the row as the layout has it.
	 */
	void initUI(final LinearLayout layout) {
		final String temp = Preferences.readFlie(getActivity(), "ask_users");
		if (temp == null || "".equals(temp))
			return;
		horizontalScrollView.setVisibility(View.VISIBLE);
		final List<SinaUser> users = parseJson(temp);
		for (int i = 0; i < users.size() && i < 15; i++) {
			final SinaUser user = users.get(i);
			map.put(user.getIdstr(), user);
			final ImageView imageView = new ImageView(getActivity());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(final View v) {
					if (isAt)
						toAt(user);
					else
						toShopList(user);

				}
			});
			final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
					Preferences.dip2px(getActivity(), 44),
					Preferences.dip2px(getActivity(), 44));
			layoutParams.gravity = Gravity.CENTER_VERTICAL;
			// Each avatar is a 44 dp square with 2 dp padding on every side and 12 dp to its left.
			final int top = Preferences.dip2px(getActivity(), 2);
			imageView.setPadding(top, top, top, top);
			imageView.setBackgroundDrawable(getActivity().getResources()
					.getDrawable(R.drawable.image_bg));
			layoutParams.leftMargin = Preferences.dip2px(getActivity(), 12);
			layout.addView(imageView, layoutParams);
			imageLoader.displayImage(user.getProfile_image_url(), imageView,
					options);
		}

	}

	// Fetches the friend list page by page until the reported total is covered; null when a page
	// could not be fetched
	private List<SinaUser> getOtherList(final Weibo weibo, final String uid) {
		final int count = 100;
		long total = 1;
		final List<SinaUser> list = new ArrayList<SinaUser>();
		// total starts at 1 so the first page is always requested, and the bound is recomputed
		// after each page from the reported total.
		for (int i = 1; i <= total; i++) {
			// Requests page i with 100 users from offset (i - 1) * 100; for example, page 3 starts
			// at offset 200.
			final String response = SinaAPI.getSinaFriends(getActivity(),
					weibo, uid, Integer.toString(i), Integer.toString(count),
					Long.toString((i - 1) * count));
			// A page that could not be fetched leaves no list to show or send.
			if (response == null)
				return null;
			final SinaUserList sinaUserList = SinaUserList.newUserList(response);
			total = (long) Math.ceil(sinaUserList.getTotal_number() / count) + 1;
			list.addAll(sinaUserList.getUsers());
		}
		Log.i("SinaFriendsFragment===============", Integer.toString(list
				.size()));
		for (final SinaUser user : list) {
			Log.i(TAG, user.getScreen_name());
		}
		return list;

	}

	/**
	 * Fetches pages off the UI thread for the uid current at that moment and hands the list to
	 * updateFriends. The progress shown here is ended by endFetch, in that call's onFinish or at
	 * once when no list could be fetched.
	 */
	class SinaFriendsTask extends AsyncTask<Weibo, Integer, List<SinaUser>> {

		@Override
		protected void onPreExecute() {
			Preferences.showProgress(getActivity());
			super.onPreExecute();
		}

		@Override
		protected List<SinaUser> doInBackground(final Weibo... params) {
			// uid is read when the background work starts, so a tap that changed it decides whose
			// friends are fetched.
			return getOtherList(params[0], uid);
		}

		@Override
		protected void onPostExecute(final List<SinaUser> result) {
			// The result is null only when some page failed. In that case nothing is posted and
			// the fetch ends here.
			if (result != null) {
				updateFriends(result);
			} else {
				endFetch();
			}
			super.onPostExecute(result);
		}

	}

	/**
	 * Ends a fetch, done or failed: the refresh and the progress end, and a tapped user's fetch is
	 * over, so later fetches are for the list again.
	 */
	private void endFetch() {
		mPullToRefreshListView.onRefreshComplete();
		Preferences.dismissProgress(getActivity());
		other = false;
		uid = getActivity().getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE)
				.getString("id", "2426243971");
	}

	/**
	 * Parses a JSON array of users, with UserInstanceCreator registered for the list type.
	 */
	private ArrayList<SinaUser> parseJson(final String json) {
		final Type listType = new TypeToken<ArrayList<SinaUser>>() {
		}.getType();
		final Gson gson = new GsonBuilder().registerTypeAdapter(listType,
				new UserInstanceCreator()).create();
		return gson.fromJson(json, listType);
	}

	@Override
	public void onStop() {
		// Saves the current items so the next onStart reads them back instead of fetching.
		saveUsers(items, "sina_friends_file");
		super.onStop();
	}

	private void saveUsers(final List<SinaUser> items, final String fileName) {
		final Type listType = new TypeToken<ArrayList<SinaUser>>() {
		}.getType();
		final Gson gson = new Gson();
		Preferences.saveFlie(getActivity(), fileName, gson.toJson(items,
				listType));
	}

	@Override
	public void onStart() {
		// Each start creates a fresh list and adapter. It then fills them from the cached file
		// when that is non-empty, and fetches otherwise.
		items = new ArrayList<SinaUser>();
		friendAdapter = new FriendAdapter(getActivity(), items);
		actualListView.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();
		final String temp = Preferences
				.readFlie(getActivity(), "sina_friends_file");
		if (temp == null || "".equals(temp)) {
			Log.i(TAG, "读取网络数据");
			new SinaFriendsTask().execute(Weibo.getInstance());
		} else {
			Log.i(TAG, temp);
			final List<SinaUser> list = parseJson(temp);
			items.addAll(list);
			friendAdapter.notifyDataSetChanged();
		}
		super.onStart();
	}

	/**
	 * Sends uid plus an id string made of uid followed by every fetched id; for example, uid 7
	 * with friends 8 and 9 gives "7,8,9".
	 */
	private void updateFriends(final List<SinaUser> result) {
		final StringBuilder builder = new StringBuilder();
		builder.append(uid);
		for (final SinaUser sinaUser : result) {
			builder.append(",");
			builder.append(sinaUser.getIdstr());
		}
		final RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("following", builder.toString());
		ElmerenRestClient.get("relationship", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onFinish() {
						endFetch();
						super.onFinish();
					}

					@Override
					public void onSuccess(final String content) {
						// Tapped-user fetch: the user goes to the front of ask_users and is
						// returned. The fetched friends are not shown.
						if (other) {
							final String temp = Preferences.readFlie(
									getActivity(), "ask_users");
							final LinkedList<SinaUser> askUsers = new LinkedList<SinaUser>();
							if (temp != null && !"".equals(temp)) {
								final List<SinaUser> users = parseJson(temp);
								askUsers.addAll(users);
							}
							askUsers.addFirst(sinaU);
							saveUsers(askUsers, "ask_users");
							toShopList(sinaU);
						} else {
							// List fetch: the friends are appended to the shown list.
							items.addAll(result);
							friendAdapter.notifyDataSetChanged();
						}
						super.onSuccess(content);
					}

				});
	}

	/**
	 * Hands the user back as the friends_user extra and closes; putExtra needs SinaUser to be
	 * Parcelable or Serializable.
	 */
	private void toShopList(final SinaUser sinaUser) {
		final Intent intent = new Intent(getActivity(), MainActivity.class);
		intent.putExtra("friends_user", sinaUser);
		getActivity().setResult(Activity.RESULT_OK, intent);
		getActivity().finish();
	}

}
