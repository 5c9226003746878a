/*
 * Searches shops by text near a coordinate, or lists saved favorites, and then either returns the
 * chosen shop to the calling activity or opens its details. newInstance packs the mode flags and
 * coordinate into arguments, onCreate copies them into fields, and onCreateView binds the search
 * box, button and list. The button and the Enter key both clear the shared shops list and call
 * getResult, whose response passes through parseJson into the list the SearchAdapter shows. In
 * favorites mode the search bar is hidden and the list is filled once from a locally stored file.
 */
package com.elmeren.ui.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.SearchShop;
import com.elmeren.model.SearchShopList;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopInfo;
import com.elmeren.model.ShopInfoData;
import com.elmeren.model.ShopPoi;
import com.elmeren.ui.activitys.ShopInfoActivity;
import com.elmeren.ui.activitys.UpdateStatusesActivity;
import com.elmeren.ui.adapters.SearchAdapter;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SearchFragment extends Fragment {
	
	private RelativeLayout layout;
	private Button button;
	private EditText editText;
	private TextView textView;
	private ListView listView;
	
	private SearchAdapter searchAdapter;
	/**
	 * Backing list shared with searchAdapter. It must be changed in place and followed by
	 * notifyDataSetChanged, never replaced.
	 */
	private List<SearchShop> shops;
	
	/**
	 * When true, a tapped row is returned as a ShopPoi result instead of opening shop details.
	 */
	private boolean isUP;
	/**
	 * These defaults hold only when no arguments exist; with arguments, a missing key sets the
	 * field to null and Double.valueOf in onCreateView throws.
	 */
	private String latString = "39.998378";
	private String lngString = "116.334751";
	
	private boolean isFav = false;
	
	public static SearchFragment newInstance(boolean is_up,String lat,String lng,boolean isfav) {
		SearchFragment fragment = new SearchFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean("up", is_up);
		bundle.putString("lat", lat);
		bundle.putString("lng", lng);
		bundle.putBoolean("fav", isfav);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if(bundle != null){
			isUP = bundle.getBoolean("up");
			latString = bundle.getString("lat");
			lngString = bundle.getString("lng");
			isFav = bundle.getBoolean("fav");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search, container, false);
		layout = (RelativeLayout) view.findViewById(R.id.search_layout);
		button = (Button) view.findViewById(R.id.search_ok);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The list is cleared first because parseJson only appends, so results from the
				// previous query would otherwise remain.
				shops.clear();
				searchAdapter.notifyDataSetChanged();
				getResult(editText.getText().toString());
			}
		});
		editText = (EditText) view.findViewById(R.id.editText);
		textView = (TextView) view.findViewById(R.id.shop_number);
		textView.setVisibility(View.GONE);
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				  boolean handled = false;
				  // Only Enter key-down events start a search; editor actions that arrive without
				  // a KeyEvent are left unhandled and return false.
				  if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
					  shops.clear();
					searchAdapter.notifyDataSetChanged();
				    getResult(v.getText().toString());
					  handled = true;
				  }
				return handled;
			}
		});
		
		listView = (ListView) view.findViewById(R.id.search_listView);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (isUP) {
					Intent intent = new Intent(getActivity(),UpdateStatusesActivity.class);
					ShopPoi poi = new ShopPoi();
					SearchShop searchShop = searchAdapter.getItem(position);
					poi.setSname(searchShop.getSname());
					poi.setSsid(searchShop.getSsid());
					poi.setSnm(searchShop.getSnm());
					poi.setSid(searchShop.getSid());
					// ssname is filled from the shop's snm, the same value as snm.
					poi.setSsname(searchShop.getSnm());
					intent.putExtra("poi", poi);
					// The calling activity receives RESULT_OK with the ShopPoi under "poi" and is
					// finished.
					getActivity().setResult(Activity.RESULT_OK, intent);
					getActivity().finish();
				}else {
					SharedPreferences prefs = getActivity().getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE);
					// With no saved id the uid is sent empty, unlike RecommendFragment's fixed
					// fallback.
					String uid = prefs.getString("id", "");
					String sid = Long.toString(searchAdapter.getItem(position).getSid());
					String ssid = Long.toString(searchAdapter.getItem(position).getSsid());
					getShopInfo(uid, sid, ssid);
				}
			}
		});
		shops = new ArrayList<SearchShop>();
		// The adapter gets the parsed coordinates; the list exists before any listener can fire,
		// since listeners run only after the view is shown.
		searchAdapter = new SearchAdapter(getActivity(), shops, Double.valueOf(latString), Double.valueOf(lngString));
		listView.setAdapter(searchAdapter);
		searchAdapter.notifyDataSetChanged();
		if (isFav) {
			layout.setVisibility(View.GONE);
			// Favorites come from the local "favorite_flie" file; an empty or missing result
			// leaves the list empty, and parse errors here are not caught.
			String json = Preferences.readFlie(getActivity(), "favorite_flie");
			if (json != null && !"".equals(json)) {
				parseJson(json);
			}
		}
		return view;
	}
	/**
	 * 查询
	 * @param query
	 */
	private void getResult(final String query) {
		// Sends query, lati and long to "search". The analytics event is recorded on each
		// successful response before parsing, and a parse failure is dropped, leaving the cleared
		// list empty.
		RequestParams params = new RequestParams();
		params.put("query", query);
		params.put("lati", latString);
		params.put("long", lngString);
		ElmerenRestClient.get("search", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				MobclickAgent.onEvent(getActivity(), "TRACK_SEARCH_COUNT");
				try {
					parseJson(content);
				} catch (Exception e) {
				}

				super.onSuccess(content);
			}
			
			@Override
			public void onFinish() {
				Preferences.dismissProgress(getActivity());
				super.onFinish();
			}

			@Override
			public void onStart() {
				Preferences.showProgress(getActivity());
				super.onStart();
			}

		});
	}
	
	/**
	 * 解析查询结果
	 * @param result
	 */
	private void parseJson(String result){
		// Appends the parsed shops to the shared list. In favorites mode their order is reversed
		// before appending.
		SearchShopList data = SearchShopList.initializeSearchShopList(result);
		List<SearchShop> searchShops = data.getData().getShops();
		if (isFav) {
			Collections.reverse(searchShops);
		}
		
		shops.addAll(searchShops);
		searchAdapter.notifyDataSetChanged();
	}
	/**
	 * 店铺详细信息
	 */
	private void getShopInfo(String uid,String sid,String ssid){
		// Same "showshop" request and ShopInfoActivity launch as RecommendFragment.getShopShow,
		// but this version leaves ElmerenApplication.isFavor unchanged.
		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("combine", sid);
		params.put("ssid", ssid);
		ElmerenRestClient.get("showshop", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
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
				ShopInfoData data = ShopInfo.initializeShopInfo(content).getData();
				Shop shop = data.getShopInfo();
				shop.setLables((ArrayList) data.getLabels());
				Intent intent = new Intent(getActivity(),ShopInfoActivity.class);
				intent.putExtra("shop", shop);
				startActivity(intent);
				super.onSuccess(content);
			}
		});
	}
}
