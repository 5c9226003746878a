/*
 * Lists a user's friends fetched from the "friends" endpoint and opens a friend's timeline when a
 * row is tapped. Each onCreateView rebuilds both lists and the adapter before calling friends(),
 * so a recreated view starts empty instead of appending to old rows. The response callback fills
 * the lists, and onFinish then refreshes the adapter and hides the progress that onStart showed.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.OxyFriend;
import com.elmeren.ui.activitys.TimeLineActivity;
import com.elmeren.ui.adapters.OxyFriendAdapter;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsFragment extends Fragment {
	private ListView listView;
	private OxyFriendAdapter friendAdapter;
	private String uid;
	private List<OxyFriend> friends;
	private List<OxyFriend> updateFriends;
	
	
	
	public static FriendsFragment newInstance(String uidString) {
		FriendsFragment friendsFragment = new FriendsFragment();
		Bundle bundle = new Bundle();
		bundle.putString("uid", uidString);
		friendsFragment.setArguments(bundle);
		return friendsFragment;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// This assumes arguments exist, as newInstance always sets them, and uid is the only
		// request parameter.
		uid = getArguments().getString("uid");
		super.onCreate(savedInstanceState);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_oxyfriend, container, false);
		listView = (ListView)view.findViewById(R.id.listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				MobclickAgent.onEvent(getActivity(), "TRACK_FEED_CLICK_FRIEND");
				// The row position indexes friends directly, so the displayed rows and the list
				// entries must stay in the same order.
				OxyFriend friend = friends.get(position);
				Intent intent = new Intent(getActivity(), TimeLineActivity.class);
				Bundle bundle = new Bundle();
				// The friend's numeric uid is passed as a string, together with "all" set to "0"
				// and the "is" flag set to true, for TimeLineActivity to read.
				bundle.putString("uid", Long.toString(friend.getUid()));
				bundle.putString("all", "0");
				bundle.putBoolean("is", true);
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		
		friends = new ArrayList<OxyFriend>();
		updateFriends = new ArrayList<OxyFriend>();
		
		friendAdapter = new OxyFriendAdapter(getActivity(), friends);
		listView.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();
		friends();
		return view;
	}
	
	private void friends() {
		
		RequestParams params = new RequestParams();
		
		params.put("uid", uid);
		
		ElmerenRestClient.get("friends", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				
				// Refreshing in onFinish redraws the list and ends the progress shown in onStart
				// after both success and failure.
				friendAdapter.notifyDataSetChanged();
				Preferences.dismissProgress(getActivity());
				
				super.onFinish();
			}

			@Override
			public void onStart() {
				
				Preferences.showProgress(getActivity());
				
				super.onStart();
			}		
			
			@Override
			public void onSuccess(String content) {
				
				try {
					
					// The expected body has a data object holding two arrays, items and
					// timeline_friend, both made of OxyFriend records.
					JSONObject jsonObject = new JSONObject(content).getJSONObject("data");
					
					// Both arrays are fetched before either list is touched, so a missing key
					// raises JSONException before anything is added.
					JSONArray items = jsonObject.getJSONArray("items");
					JSONArray timeline_friend = jsonObject.getJSONArray("timeline_friend");
					
					Gson gson = new Gson();
					
					Type type = new TypeToken<List<OxyFriend>>() {
            		}.getType();
					
					// Gson re-parses each array's text with the same list type. Items feed the
					// displayed list, and timeline_friend goes to updateFriends.
					List<OxyFriend> friend = gson.fromJson(items.toString(), type);
					friends.addAll(friend);
					
					List<OxyFriend> timelineFriends = gson.fromJson(timeline_friend.toString(), type);
					updateFriends.addAll(timelineFriends);
					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				super.onSuccess(content);
				
			}
			
		});
	}

}
