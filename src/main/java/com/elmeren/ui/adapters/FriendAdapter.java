/*
 * Binds a list of Sina users to friend rows with avatar, screen name and location. getView
 * inflates a row only when no recycled view is given; otherwise it reuses the ViewHolder kept in
 * the view's tag. Avatars load asynchronously through the shared ImageLoader, which shows a stub
 * image until loaded and caches in memory and on disk.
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
import com.elmeren.model.sina.SinaUser;

import java.util.List;

public class FriendAdapter extends BaseAdapter
{
	private LayoutInflater mInflater;
	private List<SinaUser> items;

	private DisplayImageOptions options;
	private ImageLoader imageLoader;

	public FriendAdapter (Context context, List<SinaUser> items)
	{
		this.items = items;
		mInflater = LayoutInflater.from(context);

		// IN_SAMPLE_POWER_OF_2 decodes images downsampled by a power of two, which keeps avatar
		// bitmaps small.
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
	public SinaUser getItem (int position)
	{
		return items.get(position);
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
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// three bound views are looked up once.
		if(convertView==null)
		{
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_friend,
					null);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.relative_image);
			holder.name = (TextView) convertView.findViewById(R.id.text_name);
			holder.addr = (TextView) convertView.findViewById(R.id.text_addr);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		SinaUser user = getItem(position);
		imageLoader.displayImage(user.getProfile_image_url(), holder.icon, options);
		holder.name.setText(user.getScreen_name());
		holder.addr.setText(user.getLocation());

		return convertView;
	}

	class ViewHolder
	{
		ImageView icon;
		ImageView vip;
		ImageView lbs;
		TextView name;
		TextView addr;
	}

}
