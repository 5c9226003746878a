/*
 * Shows a shop's cuisine, price, distance, address and phone, with two tappable rows. The phone
 * row opens CallFragment for the shop's number, and the map row opens ShopAndMapActivity with a
 * Shake carrying the shop name and coordinates. The shop arrives in the arguments under "shop" and
 * must be present before onCreateView, which attaches the listeners and then fills the views
 * through setUI.
 */
package com.elmeren.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.Shake;
import com.elmeren.model.Shop;
import com.elmeren.ui.activitys.ShopAndMapActivity;
import com.elmeren.utils.Preferences;

public class InfoShopFragment extends Fragment{
	private TextView cuisine, price, distance, addr, phone;
	private RelativeLayout btn_Layout, map_Layout;
	private Shop shop;
	
	public static InfoShopFragment newInstance(Shop shop){
		InfoShopFragment fragment = new InfoShopFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("shop", shop);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		Bundle bundle = getArguments();
		if (bundle != null) {
			shop = bundle.getParcelable("shop");
		}
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_info, container, false);
		cuisine = (TextView) view.findViewById(R.id.shop_text_cuisine);
		price = (TextView) view.findViewById(R.id.shop_text_price);
		distance = (TextView) view.findViewById(R.id.shop_text_distance);
		addr = (TextView) view.findViewById(R.id.shop_text_addr);
		phone = (TextView) view.findViewById(R.id.shop_text_phone);
		btn_Layout = (RelativeLayout) view.findViewById(R.id.phone_layout);
		btn_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
				DialogFragment fragment = CallFragment.newInstance(shop.getTel());
				// The dialog is added with its class name as its tag and is shown by committing
				// the transaction, with no container view.
				transaction.add(fragment, fragment.getClass().getName());
				transaction.commit();
			}
		});
		map_Layout = (RelativeLayout) view.findViewById(R.id.mapLayout);
		map_Layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Shake shake = new Shake();
				shake.setSnm(shop.getSnm());
				shake.setLati(shop.getLati());
				shake.setLngi(shop.getLngi());
				Intent intent = new Intent(getActivity(), ShopAndMapActivity.class);
				intent.putExtra("shake", shake);
				startActivity(intent);
			}
		});
		setUI();
		return view;
	}
	
	void setUI(){
		cuisine.setText(shop.getFav());
		price.setText(Long.toString(shop.getPrc()));
		distance.setText("1000");
		
		// The user's position is kept as strings in the geo_file preferences, and when a key is
		// absent a fixed default coordinate string is parsed instead.
		SharedPreferences preferences = getActivity().getSharedPreferences("geo_file", Context.MODE_PRIVATE);
		
		double myLat = Double.valueOf(preferences.getString("lat", "39.998378"));
		double myLon = Double.valueOf(preferences.getString("lng", "116.334751"));
		
		// Preferences.getDistance turns the user's and the shop's coordinates into the displayed
		// text, replacing the placeholder set above.
		distance.setText(Preferences.getDistance(myLat, myLon, shop.getLati(), shop.getLngi()));
		addr.setText(shop.getAddr());
		phone.setText(shop.getTel());
		// This runs after setOnClickListener, which makes the row clickable, so turning
		// clickability off here is what stops an empty number from opening the call dialog.
		if ("".equals(shop.getTel())) {
			btn_Layout.setClickable(false);
			phone.setText("暂无");
		}
	}

}
