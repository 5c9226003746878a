/*
 * Binds Shake items to fixed-width Gallery cards. Each card shows the first ask entry's avatar, an
 * optional second image and name, plus the shop name, distance, price and count. The constructor
 * reads the saved location from the "geo_file" preferences once. getView passes that location with
 * each shop's coordinates to Preferences.getDistance to build the distance text. Rows reuse a
 * ViewHolder kept in the view tag, and images load asynchronously through the shared ImageLoader.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.Shake;
import com.elmeren.utils.Preferences;

import java.util.ArrayList;

public class LikeAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private Context context;
	private ArrayList<Shake> list;

	/**
	 * Read once in the constructor, so a location saved later is not used until a new adapter is
	 * made.
	 */
	private double lat, lng;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public LikeAdapter (Context context, ArrayList<Shake> list)
	{
		super();
		this.list = list;
		this.context = context;
		mInflater = LayoutInflater.from(context);

		SharedPreferences preferences = context.getSharedPreferences("geo_file", Context.MODE_PRIVATE);
		// Coordinates are stored as strings and parsed here; the given defaults apply when no
		// location was saved, and a stored value that is not a number makes Double.valueOf throw
		// NumberFormatException.
		lat = Double.valueOf(preferences.getString("lat", "39.998378"));
		lng = Double.valueOf(preferences.getString("lng", "116.334751"));

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shop_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount ()
	{
		return list.size();
	}

	@Override
	public Object getItem (int position)
	{
		return list.get(position);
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
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.fragment_ratio, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.icon);
			holder.secImageView = (ImageView) convertView.findViewById(R.id.right_s);
			holder.userName = (TextView) convertView.findViewById(R.id.name_text);
			holder.shopName = (TextView) convertView.findViewById(R.id.recommend_shop_name);
			holder.distance = (TextView) convertView.findViewById(R.id.distance_text);
			holder.price = (TextView) convertView.findViewById(R.id.price_text);
			holder.number = (TextView) convertView.findViewById(R.id.number);

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Every card gets a fixed width from Preferences.dip2px(context, 200) and wrap-content
		// height, set as Gallery layout params.
		convertView.setLayoutParams(new Gallery.LayoutParams(Preferences.dip2px(context, 200), ViewGroup.LayoutParams.WRAP_CONTENT));

		Shake shake = (Shake) getItem(position);
		// Any failure reading the first ask entry is swallowed, such as an empty list. The shop
		// fields below are still bound.
		try
		{
			imageLoader.displayImage(shake.getAsk().get(0).getF_up(), holder.icon, options);
			String secondString = shake.getAsk().get(0).getS_up();
			// A null URL and an empty URL are both treated as no second image.
			if(secondString==null||"".equals(secondString))
			{
				holder.secImageView.setVisibility(View.GONE);
			}
			else
			{
				imageLoader.displayImage(secondString, holder.secImageView, options);
			}
			holder.userName.setText(shake.getAsk().get(0).getF_un());
		}
		catch(Exception e)
		{}

		holder.shopName.setText(shake.getSnm());
		holder.distance.setText(Preferences.getDistance(lat, lng, shake.getLati(), shake.getLngi()));
		// Price and count are shown as plain integers with no unit or formatting.
		holder.price.setText(Long.toString(shake.getPrice()));
		holder.number.setText(Long.toString(shake.getCount()));
		return convertView;
	}

	class ViewHolder
	{
		TextView shopName;
		TextView distance;// 距离
		TextView userName;
		ImageView icon;
		ImageView secImageView;
		TextView price;
		TextView number;
	}
}
