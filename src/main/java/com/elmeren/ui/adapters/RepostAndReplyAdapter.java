/*
 * Lists SinaStatus items in the item_reply_transpond layout with an avatar, a screen name, a
 * formatted creation time and text passed through SmileyParser. getView recycles rows through a
 * ViewHolder tag. When the status has an avatar URL, getView also makes the avatar open
 * TimeLineActivity for that user. The Context given to the constructor is used both to inflate
 * rows and to start that activity.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.elmeren.model.sina.SinaStatus;
import com.elmeren.ui.activitys.TimeLineActivity;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.emoji.SmileyParser;

import java.util.List;

public class RepostAndReplyAdapter extends BaseAdapter {
	
	private LayoutInflater mInflater;
	private List<SinaStatus> sinaStatus;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private Context context;
	
	public RepostAndReplyAdapter(Context context, List<SinaStatus> sinaStatus) {
		this.sinaStatus = sinaStatus;
		mInflater = LayoutInflater.from(context);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shop_default)
		.cacheInMemory()
		.cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
		.build();
		imageLoader = ImageLoader.getInstance();
		// Kept so the click listener can start an activity; it lives as long as the adapter does.
		this.context = context;
	}
	
	class ViewHolder {
		
		ImageView icon;
		TextView name;
		TextView time;
		TextView text;
		
	}

	public int getCount() {
		return sinaStatus.size();
	}

	public SinaStatus getItem(int position) {
		return sinaStatus.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		
		final ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.item_reply_transpond, null);
			holder.icon = (ImageView)convertView.findViewById(R.id.relative_image);
			holder.name = (TextView)convertView.findViewById(R.id.user_name);
			holder.time = (TextView)convertView.findViewById(R.id.user_time);
			holder.text = (TextView)convertView.findViewById(R.id.text_weibo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Final so the anonymous listener captures the status of this bind; the local shadows the
		// list field of the same name.
		final SinaStatus sinaStatus = getItem(position);
		imageLoader.displayImage(sinaStatus.getUser().getProfile_image_url(), holder.icon, options);
		if (sinaStatus.getUser().getProfile_image_url() != null) {
			// Open the user's timeline when the avatar is tapped
			holder.icon.setOnClickListener(new View.OnClickListener() {
				
				@Override 
				public void onClick(View v) {
					// Extras passed to the activity: the user's idstr under "uid", the string "0"
					// under "all" and true under "is".
					Intent intent=new Intent(context,TimeLineActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("uid", sinaStatus.getUser().getIdstr());
					bundle.putString("all", "0");
					bundle.putBoolean("is", true);
					intent.putExtras(bundle);
					// Starting an activity from a Context that is not an Activity requires
					// FLAG_ACTIVITY_NEW_TASK, so the flag lets any kind of stored Context work
					// here.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			});
		} else {
			// A recycled row keeps no listener of the status it showed before.
			holder.icon.setOnClickListener(null);
		}
		holder.name.setText(sinaStatus.getUser().getScreen_name());
		// Preferences turns the raw created_at value into the text shown.
		holder.time.setText(Preferences.formatCreated_at(sinaStatus.getCreated_at()));
		// The shared SmileyParser returns a styled builder, which the TextView shows together with
		// its spans.
		holder.text.setText(SmileyParser.getInstance().setHighLightText(sinaStatus.getText()));
		return convertView;
	}

}
