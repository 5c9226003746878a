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
import com.elmeren.model.OxyFriend;

import java.util.List;

/**
 * List adapter for the app's friends: icon and name, in the same row layout as the Sina friends.
 */
public class OxyFriendAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<OxyFriend> items;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public OxyFriendAdapter (Context context, List<OxyFriend> items)
	{
		this.items = items;
		mInflater = LayoutInflater.from(context);

		// A stub image shows while loading. Images are cached in memory and on disk and
		// downsampled by powers of two.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.shop_default)
				.cacheInMemory().cacheOnDisc()
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount ()
	{
		return items.size();
	}

	@Override
	public OxyFriend getItem (int position)
	{
		return items.get(position);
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
			convertView = mInflater.inflate(R.layout.item_friend, null);
			holder.icon = (ImageView) convertView.findViewById(R.id.relative_image);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		OxyFriend friend = getItem(position);
		imageLoader.displayImage(friend.getIcon(), holder.icon, options);
		holder.name.setText(friend.getName());
		return convertView;
	}

	class ViewHolder
	{
		ImageView icon;
		TextView name;
	}

}
