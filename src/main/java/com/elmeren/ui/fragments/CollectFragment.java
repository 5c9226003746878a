/*
 * Builds an editable share dialog in one of two modes, chosen by whether a shop was passed: a post
 * about a collected shop, or a thank-you post addressed to a named user. The share button starts
 * ShareTask, which posts the text to Weibo off the UI thread. In shop mode the reply is then
 * forwarded with the shop ids to the "write" endpoint, and the toast prepared in onActivityCreated
 * is shown when that request ends. In the other mode the toast is shown as soon as the post
 * returns.
 */
package com.elmeren.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopPoi;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.weibo.net.Weibo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class CollectFragment  extends DialogFragment{
	/**
	 * Null selects the mention mode and non-null selects shop mode throughout the class.
	 */
	private Shop shop;
	private EditText editText;
	private Toast toast;
	private String uidString, nameString;
	
	public static CollectFragment newInstance(Shop shop, String uid, String name){
		CollectFragment collectFragment = new CollectFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("shop", shop);
		bundle.putString("uid", uid);
		bundle.putString("name", name);
		collectFragment.setArguments(bundle);
		return collectFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments are copied into fields here because onCreateDialog, ShareTask and
		// uploadTimeline all consult them later.
		Bundle bundle = getArguments();
		if (bundle != null) {
			shop = bundle.getParcelable("shop");
			uidString = bundle.getString("uid");
			nameString = bundle.getString("name");
		}
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		toast = new Toast(getActivity());
		TextView textView = new TextView(getActivity());
		textView.setTextSize(18);
		textView.setTextColor(Color.RED);
		textView.setText("分享成功");
		toast.setView(textView);
		toast.setDuration(Toast.LENGTH_SHORT);
		super.onActivityCreated(savedInstanceState);
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_collect, null);
		String title;
		editText = (EditText)view.findViewById(R.id.edit_context);
		if (shop != null) {
			// The prefilled text wraps the shop's snm between hash marks, so snm "Noodle House"
			// gives 我收藏了#Noodle House#推荐给大家.
			editText.getText().append("我收藏了#").append(shop.getSnm()).append("#推荐给大家");
			title = "收藏成功！是否分享到微博？";
		}else {
			editText.getText().append("@").append(nameString).append(",刚看了你和朋友们微博里提到的餐厅,本来我正在犯愁去哪吃饭呢,这下可好了。谢谢啦！");
			title = "@"+nameString;
		}
		
		return new AlertDialog.Builder(getActivity())
				.setTitle(title)
				.setView(view)
				.setPositiveButton("分享", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						new ShareTask().execute(Weibo.getInstance());
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				})
				.create();
	}
	
	private void uploadTimeline(String json){
		
		RequestParams params = new RequestParams();
		params.put("uid", uidString);
		params.put("json", json);
		// This is only reached from shop mode, so shop is non-null here, and both ids are sent as
		// decimal strings.
		params.put("sid", Long.toString(shop.getSid()));
		params.put("ssid", Long.toString(shop.getSsid()));
		ElmerenRestClient.get("write", params, new AsyncHttpResponseHandler(){
			
			@Override
			public void onFinish() {
				// onFinish fires after both success and failure, so the toast appears either way
				// once the request ends.
				toast.show();
				super.onFinish();
			}
			
			@Override
			public void onSuccess(String content) {
				System.out.println("------------");
				System.out.println(content);
				super.onSuccess(content);
			}
		});
	}
	

	class ShareTask extends AsyncTask<Weibo, Integer, String>{

		@Override
		protected String doInBackground(Weibo... weibos) {
			String json;
			if (shop != null) {
				ShopPoi shopPoi = new ShopPoi();
				shopPoi.setSid(shop.getSid());
				shopPoi.setSsid(shop.getSsid());
				shopPoi.setSname(shop.getSname());
				shopPoi.setSnm(shop.getSnm());
				shopPoi.setVersion(Preferences.getVersionName(getActivity()));
				
				List<ShopPoi> shopPois = new ArrayList<ShopPoi>();
				shopPois.add(shopPoi);
				
				// The TypeToken keeps the generic element type, so Gson writes the one-element
				// list as a JSON array of ShopPoi objects, which is sent alongside the
				// coordinates.
				Type type = new TypeToken<ArrayList<ShopPoi>>(){}.getType();
				json = SinaAPI.statusesUpload(getActivity(), weibos[0], editText.getText().toString(), Double.toString(shop.getLati()), 
						Double.toString(shop.getLngi()), new Gson().toJson(shopPois, type), "");
			}else {
				// Without a shop only the text is posted, and the coordinate and extra arguments
				// are passed as null.
				json = SinaAPI.statusesUpload(getActivity(), weibos[0], editText.getText().toString(), null,null,null,null);
			}
			
			return json;
		}
		@Override
		protected void onPostExecute(String result) {
			System.out.println(result);
			if (shop != null) {
				uploadTimeline(result);
			}else {
				toast.show();
			}
			super.onPostExecute(result);
		}
	}
	
}
