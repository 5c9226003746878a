/*
 * Binds a list of landmarks to single-text rows showing each landmark's name, reusing recycled
 * rows through a ViewHolder kept in the view tag.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elmeren.R;
import com.elmeren.model.LandMark;

import java.util.List;

public class LandmarkAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<LandMark> marks;

	public LandmarkAdapter (Context context, List<LandMark> marks)
	{
		mInflater = LayoutInflater.from(context);
		this.marks = marks;
	}

	@Override
	public int getCount ()
	{
		// The list is held by reference, so changes made to it appear once the adapter is told its
		// data changed.
		return marks.size();
	}

	@Override
	public LandMark getItem (int position)
	{
		return marks.get(position);
	}

	@Override
	public long getItemId (int position)
	{
		return position;
	}

	@Override
	public View getView (int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		// Only a new row is inflated and has its text view looked up; later binds just set the
		// name.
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
		LandMark mark = getItem(position);
		holder.name.setText(mark.getName());
		return convertView;
	}
	
	class ViewHolder{
		TextView name;
	}

}
