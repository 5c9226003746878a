/*
 * Shows TimeLine entries in the item_timeline layout with an avatar, an optional picture, an
 * "@"-prefixed user name, the shop name and text run through SmileyParser. getView recycles rows
 * through a ViewHolder tag. It lets the text grow freely when the entry has a picture and holds it
 * at two lines when it has none.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.TimeLine;
import com.elmeren.utils.emoji.SmileyParser;

import java.util.List;

public class TimeLineAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private List<TimeLine> timeLines;

	public TimeLineAdapter(Context context, List<TimeLine> timeLines) {
		this.timeLines = timeLines;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shop_default)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		 
		// getInstance returns the library-wide singleton, which has to be initialised before
		// displayImage is called.
		imageLoader = ImageLoader.getInstance();
	}
	
	class ViewHolder {
		ImageView icon;
		ImageView pic;
		TextView name;
		TextView shop;
		TextView txt;

	}

	public int getCount() {
		return timeLines.size();
	}

	public TimeLine getItem(int position) {
		return timeLines.get(position);
	}

	public long getItemId(int position) {
		// The position is used as the id, so ids follow slots rather than entries.
		return position;
	}


	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_timeline, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.timeline_icon);
			holder.pic = (ImageView)convertView.findViewById(R.id.timeline_weibo_pic);
			holder.name = (TextView)convertView.findViewById(R.id.timeline_name);
			holder.shop = (TextView)convertView.findViewById(R.id.timeline_shop);
			holder.txt = (TextView) convertView.findViewById(R.id.timeline_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		TimeLine timeLine = getItem(position);
		// The avatar URL is passed on without any check, unlike the picture below.
		imageLoader.displayImage(timeLine.getUpic(), holder.icon, options);
		String pic = timeLine.getPicture();
		// The picture view is shown only for a non-null, non-empty URL. It and the line limit are
		// set in both branches because rows are recycled.
		if (pic != null && !"".equals(pic)) {
			holder.pic.setVisibility(View.VISIBLE);
			// setLines(2) in the other branch fixes both the minimum and the maximum at two, so
			// both limits are reset here to let the text grow.
			holder.txt.setMinLines(0);
			holder.txt.setMaxLines(Integer.MAX_VALUE);
			imageLoader.displayImage(pic, holder.pic, options);
		} else {
			holder.pic.setVisibility(View.GONE);
			// With no picture, the text box is exactly two lines tall; shorter text leaves blank
			// space and longer text is cut.
			holder.txt.setLines(2);
		}
		holder.name.setText("@" + timeLine.getUname());
		holder.shop.setText(timeLine.getSname());
		// SmileyParser returns a styled builder, which the TextView shows with its spans.
		holder.txt.setText(SmileyParser.getInstance().setHighLightText(timeLine.getText()));
		return convertView;
	}

}
