package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.Area;

import java.util.List;

/**
 * One TextView row per Area, showing its name, in the same row layout as the landmarks.
 */
public class AreaAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<Area> areas;

	public AreaAdapter (Context context, List<Area> areas)
	{
		mInflater = LayoutInflater.from(context);
		this.areas = areas;
	}

	@Override
	public int getCount ()
	{
		return areas.size();
	}

	@Override
	public Area getItem (int position)
	{
		return areas.get(position);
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
			convertView = mInflater.inflate(R.layout.item_landmark, null);
			holder.name = (TextView) convertView.findViewById(R.id.text_landmark);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		holder.name.setText(getItem(position).getName());
		return convertView;
	}

	class ViewHolder
	{
		TextView name;
	}

}
