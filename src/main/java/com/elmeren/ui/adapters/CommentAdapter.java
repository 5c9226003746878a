/*
 * Binds a list of Sina comments to rows showing the commenter's avatar, screen name, formatted
 * time, and text passed through SmileyParser's setHighLightText. Rows reuse recycled views through
 * a ViewHolder stored in the view tag. Avatars load asynchronously through the shared ImageLoader,
 * with a stub image and memory and disk caching. Tapping an avatar opens TimeLineActivity for that
 * commenter, with "all" set to "0" and the friend flag set, which gives that screen its follow
 * menu item.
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
import com.elmeren.model.sina.SinaComment;
import com.elmeren.ui.activitys.TimeLineActivity;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.emoji.SmileyParser;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private List<SinaComment> sinaComments;
    private LayoutInflater mInflater;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    /**
     * Kept only to start TimeLineActivity from avatar clicks.
     */
    private Context context;

    public CommentAdapter(Context context,List<SinaComment> sinaComments) {
        this.sinaComments = sinaComments;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shop_default)
                .cacheInMemory().cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
        imageLoader = ImageLoader.getInstance();

        this.context = context;
    }

    @Override
    public int getCount() {
        return sinaComments.size();
    }

    @Override
    public SinaComment getItem(int position) {
        return sinaComments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the row's place in the list, not the
        // comment.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row inflates the layout and looks up its four views; a recycled row takes
        // them from its tag.
        if(convertView==null){
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_reply_transpond, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.relative_image);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.user_time);
            holder.text = (TextView) convertView.findViewById(R.id.text_weibo);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }

        final SinaComment comment = getItem(position);
        imageLoader.displayImage(comment.getUser().getProfile_image_url(), holder.icon, options);
        // A new listener is set on every bind because a recycled row may now show a different
        // comment; the final comment captured here belongs to this position.
        holder.icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context,TimeLineActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("uid", comment.getUser().getIdstr());
                bundle.putString("all", "0");
                bundle.putBoolean("is",true);
                intent.putExtras(bundle);
                // Starting an activity from a context that is not an activity requires
                // FLAG_ACTIVITY_NEW_TASK.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });

        holder.name.setText(comment.getUser().getScreen_name());
        holder.time.setText(Preferences.formatCreated_at(comment.getCreated_at()));
        holder.text.setText(SmileyParser.getInstance().setHighLightText(comment.getText()));

        return convertView;
    }

    class ViewHolder{
        ImageView icon;
        TextView name;
        TextView time;
        TextView text;
    }
}
