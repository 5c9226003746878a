/*
 * Shows a shop's labels as counts and tappable text chips, and opens LableActivity for whichever
 * label is tapped. newInstance puts the Shop into the fragment arguments, and onCreate reads it
 * back and indexes its labels by trimmed label text. onCreateView then inflates the layout, binds
 * the views in initUI and fills them in setUI from that index. The order matters: setUI reads map,
 * so it depends on onCreate having built it. Every row or chip click ends in To, which passes the
 * clicked key and the same Shop on to LableActivity.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.Lable;
import com.elmeren.model.Shop;
import com.elmeren.ui.activitys.LableActivity;
import com.elmeren.ui.widget.FlowLayout;
import com.elmeren.utils.Preferences;

import java.util.HashMap;
import java.util.Map;

public class ShopLableFragment extends Fragment{
	
	/**
	 * Set only from the fragment arguments in onCreate; To passes this same object on in every
	 * launch intent.
	 */
	private Shop shop;
	private LinearLayout linearLayout;
	private TextView quanbuTextView;
	private LinearLayout layout;
	private LinearLayout haochiLayout;
	private TextView haochiTextView;
	private LinearLayout nanchiLayout;
	private TextView nanchiTextView;
	private LinearLayout xiangchiLayout;
	private TextView xiangchiTextView;
	private LinearLayout zongpingLayout;
	private FlowLayout zongpingTextView;
	private LinearLayout teseLayout;
	private FlowLayout teseTextView;
	private LinearLayout caipinLayout;
	private FlowLayout caipinTextView;
	
	/**
	 * Keyed by the trimmed label text. If two labels trim to the same text, the later one in
	 * shop.getLables() replaces the earlier, because put overwrites.
	 */
	private Map<String, Lable> map;
	
	/**
	 * Binds views and wires three of the count rows to To. The listener for the "全部" row is set in
	 * setUI instead.
	 */
	private void initUI(View v){
		linearLayout = (LinearLayout) v.findViewById(R.id.quanbuLayout);
		quanbuTextView = (TextView) v.findViewById(R.id.quanbu);
		
		layout = (LinearLayout) v.findViewById(R.id.lable_middle);
		
		haochiLayout = (LinearLayout) v.findViewById(R.id.haochi_layout);
		haochiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				To("好吃");
			}
		});
		haochiTextView = (TextView) v.findViewById(R.id.haochi);
		
		nanchiLayout = (LinearLayout) v.findViewById(R.id.nanchi_layout);
		nanchiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				To("难吃");
			}
		});
		nanchiTextView = (TextView) v.findViewById(R.id.nanchi);
		
		xiangchiLayout = (LinearLayout) v.findViewById(R.id.xiangchi_layout);
		xiangchiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				To("想吃");
			}
		});
		xiangchiTextView = (TextView) v.findViewById(R.id.xiangchi);
		
		zongpingLayout = (LinearLayout) v.findViewById(R.id.lable_bottom_1);
		zongpingTextView = (FlowLayout) v.findViewById(R.id.zongping);
		
		teseLayout = (LinearLayout) v.findViewById(R.id.lable_bottom_2);
		teseTextView = (FlowLayout) v.findViewById(R.id.tese);
		
		caipinLayout = (LinearLayout) v.findViewById(R.id.lable_bottom_3);
		caipinTextView = (FlowLayout) v.findViewById(R.id.caipin);
	}
	
	/**
	 * Stores the shop under the "shop" key so the framework can rebuild the fragment with the same
	 * data; onCreate reads the same key.
	 */
	public static ShopLableFragment newInstance(Shop shop){
		ShopLableFragment fragment = new ShopLableFragment();
		Bundle args = new Bundle();
		args.putParcelable("shop", shop);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// Without arguments, shop and map stay null.
		if(args != null){
			shop = args.getParcelable("shop");
			map = new HashMap<String, Lable>();
			for (Lable lable : shop.getLables()) {
				// Trimming lets a label whose text has stray spaces still match the literal keys
				// that setUI looks up.
				map.put(lable.getLabel().trim(), lable);
			}
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View view = inflater.inflate(R.layout.fragment_shop_lable, container, false);
		initUI(view);
		setUI(shop);
		return view;
	}
	
	private void setUI(Shop shop){
		// Expects a label keyed "全部" to be present, because its total is read without a
		// containsKey check.
		quanbuTextView.setText(Integer.toString(map.get("全部").getTotal()));
		linearLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				To("全部");
			}
		});
		
		// The shared middle container is made visible when any of the three keys is present. Each
		// missing key hides only its own row.
		if(map.containsKey("好吃")){
			layout.setVisibility(View.VISIBLE);
			haochiTextView.setText(Integer.toString(map.get("好吃").getTotal()));
		}else{
			haochiLayout.setVisibility(View.GONE);
		}
		
		if(map.containsKey("难吃")){
			layout.setVisibility(View.VISIBLE);
			nanchiTextView.setText(Integer.toString(map.get("难吃").getTotal()));
		}else{
			nanchiLayout.setVisibility(View.GONE);
		}
		
		if(map.containsKey("想吃")){
			layout.setVisibility(View.VISIBLE);
			xiangchiTextView.setText(Integer.toString(map.get("想吃").getTotal()));
		}else{
			xiangchiLayout.setVisibility(View.GONE);
		}
		
		// These three keys each add a chip to the zongping flow showing the label's describe text
		// plus two spaces. Tapping a chip passes the key, not the shown text.
		if(map.containsKey("服务")){
			zongpingLayout.setVisibility(View.VISIBLE);
			textView(map.get("服务").getDescribe()+"  ", zongpingTextView, "服务");
		}
		if(map.containsKey("味道")){
			zongpingLayout.setVisibility(View.VISIBLE);
			textView(map.get("味道").getDescribe()+"  ", zongpingTextView, "味道");
		}
		if(map.containsKey("环境")){
			zongpingLayout.setVisibility(View.VISIBLE);
			textView(map.get("环境").getDescribe()+"  ", zongpingTextView, "环境");
		}
		
		
		// In this group, "排队", "等位" and "不等位" show getLabel text, and the other four keys show
		// getDescribe text.
		if(map.containsKey("排队")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("排队").getLabel()+"  ", teseTextView, "排队");
		}
		if(map.containsKey("不排队")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("不排队").getDescribe()+"  ", teseTextView, "不排队");
		}
		if(map.containsKey("等位")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("等位").getLabel()+"  ", teseTextView, "等位");
		}
		if(map.containsKey("不等位")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("不等位").getLabel()+"  ", teseTextView, "不等位");
		}
		if(map.containsKey("早餐")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("早餐").getDescribe()+"  ", teseTextView, "早餐");
		}
		if(map.containsKey("中餐")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("中餐").getDescribe()+"  ", teseTextView, "中餐");
		}
		if(map.containsKey("晚餐")){
			teseLayout.setVisibility(View.VISIBLE);
			textView(map.get("晚餐").getDescribe()+"  ", teseTextView, "晚餐");
		}
		
		
		// labels with type 10 and above go into the dish section
		for (final Lable lable : shop.getLables()) {
			if(lable.getType() >= 10){
				caipinLayout.setVisibility(View.VISIBLE);
				// When the description is null or empty, the label text is shown instead. For
				// example, a type 12 label with no description shows its label, while one with a
				// description shows the description. In both cases a tap sends the label.
				if(lable.getDescribe() == null || "".equals(lable.getDescribe())){
					textView(lable.getLabel()+"  ", caipinTextView, lable.getLabel());
				}else{
					textView(lable.getDescribe()+"  ", caipinTextView, lable.getLabel());
				}
			}
		}
	}
	
	/**
	 * Builds one single-line chip and appends it to the given container. Its size and margin come
	 * from Preferences.dip2px, and a tap always sends the label argument rather than the displayed
	 * text.
	 */
	private void textView(String text, ViewGroup layout, final String label){
		TextView textView = new TextView(getActivity());
		textView.setText(text);
		textView.setTextColor(getResources().getColor(R.color.lable_cheng));
		
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		params.topMargin =  Preferences.dip2px(getActivity(), 4);
		textView.setSingleLine();
		int padding = Preferences.dip2px(getActivity(), 8);
		textView.setPadding(padding, padding, padding, padding);
		textView.setTextSize(15);
		textView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				To(label);
			}
		});
		layout.addView(textView, params);
		
	}
	
	/**
	 * Starts LableActivity with an explicit intent that carries the clicked key under "lable" and
	 * the current shop under "shop".
	 */
	private void To(String label){
		Intent intent = new Intent();
		intent.setClass(getActivity(), LableActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("lable", label);
		bundle.putParcelable("shop", shop);
		intent.putExtras(bundle);
		startActivity(intent);
	}
}
