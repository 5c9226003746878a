/*
 * Shows search result shops as a name plus a distance text in the item_search layout. The
 * reference coordinates are fixed at construction. On every bind, Preferences.getDistance works
 * out each row's distance from those coordinates and the shop's own latitude and longitude. Rows
 * are recycled through a ViewHolder tag.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.SearchShop;
import com.elmeren.utils.Preferences;

import java.util.List;

public class SearchAdapter extends BaseAdapter {

	private List<SearchShop> shops;
	private LayoutInflater mInflater;
	/**
	 * Reference point for every distance; there is no setter, so a new point needs a new adapter.
	 */
	private double lat,lng;
	
	public SearchAdapter(Context context, List<SearchShop> shops, double lat,  double lng) {
		this.shops = shops;
		mInflater = LayoutInflater.from(context);
		this.lat = lat;
		this.lng = lng;
	}
	
	class ViewHolder {
		TextView name;
		TextView distance;
	}

	@Override
	public int getCount() {
		return shops.size();
	}

	@Override
	public SearchShop getItem(int position) {
		return shops.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search, null);
			holder.name = (TextView)convertView.findViewById(R.id.shop_name);
			holder.distance = (TextView)convertView.findViewById(R.id.shop_distance);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SearchShop shop = getItem(position);
		holder.name.setText(shop.getSnm());
		// Recomputed each time the row is bound, so scrolling back to a row repeats the
		// calculation.
		holder.distance.setText(Preferences.getDistance(lat, lng, shop.getLati(), shop.getLngi()));
		return convertView;
	}

}
