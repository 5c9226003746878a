/*
 * Shows Record entries as rows of the item_reply_transpond layout with an avatar, an "@"-prefixed
 * user name, a day/month/year date and the body text. The body goes through the shared
 * SmileyParser. Then, unless the label passed to the constructor is the 全部 literal, the label and
 * the desc string are coloured #ff8b00 where they first occur. Both strings are set only in the
 * constructor, so they stay fixed for the adapter's life. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.elmeren.ui.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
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
import com.elmeren.model.Record;
import com.elmeren.utils.emoji.SmileyParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<Record> records;
    /**
     * Label to highlight; the value 全部 turns highlighting off.
     */
    private String lableString;
    /**
     * Second string to colour, applied only when the label itself was found and coloured.
     */
    private String desc;

    public RecordAdapter(Context context, List<Record> records, String lable, String desc) {
        this.lableString = lable;
        this.records = records;
        this.desc = desc;
        mInflater = LayoutInflater.from(context);
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shop_default)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        imageLoader = ImageLoader.getInstance();
    }

    class ViewHolder {
        ImageView imageView;
        TextView name;
        TextView time;
        TextView text;

    }

    public int getCount() {
        return records.size();
    }

    public Record getItem(int position) {
        return records.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat") public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_reply_transpond, null);
            holder.imageView = (ImageView) convertView.findViewById(R.id.relative_image);
            holder.name = (TextView) convertView.findViewById(R.id.user_name);
            holder.time = (TextView) convertView.findViewById(R.id.user_time);
            holder.text = (TextView) convertView.findViewById(R.id.text_weibo);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Record record = getItem(position);

        // A new formatter is built on every bind; it uses the device's default locale and time
        // zone.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // getTm is read as seconds since the epoch and scaled to milliseconds; the long literal
        // forces long arithmetic, so a value like 1700000000 cannot overflow if getTm returns an
        // int. Example: 86400 is one day after the epoch and formats as 02/01/1970 in UTC.
        String time = sdf.format(new Date(record.getTm() * 1000L));

        imageLoader.displayImage(record.getUp(), holder.imageView, options);
        holder.name.setText("@" + record.getUn());
        holder.time.setText(time);

        setRecordHighLightText(record.getTxt(), holder.text);

        return convertView;
    }

    /**
     * The span offsets come from the raw textStr, so they line up only while the parser keeps
     * character positions unchanged.
     */
    private void setRecordHighLightText(String textStr, TextView textView) {
        // The raw text is parsed first; the highlight spans below are laid on top of whatever
        // spans the parser returned.
        SpannableStringBuilder spannableStringBuilder = SmileyParser.getInstance()
                .setHighLightText(textStr);
        // Searched in the raw text, so only the first occurrence of the label is coloured.
        // Example: the text "a #tea# b" with the label "#tea#" gives index 2 and a span over 2 to
        // 7.
        int searchIndex = textStr.indexOf(lableString);
        if (!"全部".equals(lableString) && searchIndex > -1) {
            // EXCLUSIVE_INCLUSIVE spans grow when text is inserted at their end but not at their
            // start.
            spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b00")), searchIndex,
                    searchIndex + lableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            // desc is checked only inside this branch, so it is never coloured when the label is
            // missing from the text or equals 全部.
            int index = textStr.indexOf(desc);
            if (index > -1) {
                spannableStringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8b00")), index,
                        index + desc.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }
            textView.setText(spannableStringBuilder);
        } else {
            textView.setText(spannableStringBuilder);
        }
    }
}
