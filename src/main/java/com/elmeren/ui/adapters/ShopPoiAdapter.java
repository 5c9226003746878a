package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.ShopPoi;

import java.util.List;

/**
 * Rows of nearby shops: the shop name and its distance in metres.
 */
public class ShopPoiAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<ShopPoi> pois;

	public ShopPoiAdapter (Context context, List<ShopPoi> pois)
	{
		mInflater = LayoutInflater.from(context);
		this.pois = pois;
	}

	@Override
	public int getCount ()
	{
		return pois.size();
	}

	@Override
	public ShopPoi getItem (int position)
	{
		return pois.get(position);
	}

	@Override
	public long getItemId (int position)
	{
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Recycled rows reuse the holder stored in the tag instead of inflating again.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_search, null);
			holder.name = (TextView) convertView.findViewById(R.id.shop_name);
			holder.distance = (TextView) convertView.findViewById(R.id.shop_distance);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		ShopPoi poi = getItem(position);
		holder.name.setText(poi.getSnm());
		holder.distance.setText((int) poi.getDistance() + "米");
		return convertView;
	}

	class ViewHolder
	{
		TextView name;
		TextView distance;
	}

}
