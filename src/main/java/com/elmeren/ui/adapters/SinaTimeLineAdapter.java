/*
 * Shows SinaStatus items in the item_weibo_bottom layout with text, an optional thumbnail, a
 * formatted time, reply and repost counts, and an optional block for the retweeted status. The
 * retweet block has its own text and thumbnail. Each bind sets the visibility of every optional
 * view, because a recycled row would otherwise keep the previous status's layout. The ViewHolder
 * tag caches the eight views looked up at inflation.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.sina.Retweeted;
import com.elmeren.model.sina.SinaStatus;
import com.elmeren.utils.Preferences;

import java.util.List;

public class SinaTimeLineAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	/**
	 * Package-private, unlike the other fields, so classes in the same package can reach the list
	 * directly.
	 */
	List<SinaStatus> sinaStatus;
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	public SinaTimeLineAdapter(Context context, List<SinaStatus> sinaStatus) {
		this.sinaStatus = sinaStatus;
		mInflater = LayoutInflater.from(context);
		
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shop_default)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {
		return sinaStatus.size();
	}

	@Override
	public SinaStatus getItem(int position) {
		return sinaStatus.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_weibo_bottom, null);
			holder.wtext = (TextView)convertView.findViewById(R.id.text_weibo);
			holder.wimage = (ImageView)convertView.findViewById(R.id.image_weibo);
			holder.wtime = (TextView)convertView.findViewById(R.id.weibo_time);
			holder.wreply = (TextView)convertView.findViewById(R.id.text_reply);
			holder.wrepost = (TextView)convertView.findViewById(R.id.text_repost);
			holder.layout = (LinearLayout)convertView.findViewById(R.id.retweeted_status);
			holder.reText = (TextView)convertView.findViewById(R.id.retext);
			holder.reView = (ImageView)convertView.findViewById(R.id.reimage);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		SinaStatus status = getItem(position);
		holder.wtext.setText(status.getText());
		String wPic = status.getThumbnail_pic();
		// Null and empty thumbnail URLs both hide the picture.
		if (wPic != null && !"".equals(wPic)) {
			holder.wimage.setVisibility(View.VISIBLE);
			imageLoader.displayImage(wPic, holder.wimage, options);
		} else {
			holder.wimage.setVisibility(View.GONE);
		}
		
		holder.wtime.setText(Preferences.formatCreated_at(status.getCreated_at()));
		// Each count is shown as the number followed by a suffix literal; for example, 3 comments
		// gives "3回复".
		holder.wreply.setText(Long.toString(status.getComments_count()) + "回复");
		holder.wrepost.setText(Long.toString(status.getReposts_count()) + "转发");
		
		Retweeted weibo = status.getRetweeted_status();
		// Without a retweeted status the whole block is hidden, and its inner views are left
		// untouched.
		if (weibo == null) {
			holder.layout.setVisibility(View.GONE);
		} else {
			holder.layout.setVisibility(View.VISIBLE);
			holder.reText.setText(weibo.getText());
			String rePic = weibo.getThumbnail_pic();
			// The retweet thumbnail follows the same null-or-empty rule as the main one.
			if (rePic != null && !"".equals(rePic)) {
				holder.reView.setVisibility(View.VISIBLE);
				imageLoader.displayImage(rePic, holder.reView, options);
			} else {
				holder.reView.setVisibility(View.GONE);
			}
		}
		return convertView;
	}
	
	/**
	 * Holds the views found once per inflated row, so rebinding a recycled row skips findViewById.
	 */
	class ViewHolder {

		ImageView wimage;
		TextView wtext,
		wtime,
		wreply,
		wrepost,
		reText;
		LinearLayout layout;
		ImageView reView;
	}

}
