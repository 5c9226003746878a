/*
 * Binds a list of PushData notices to rows of the item_proposal layout, one row per list element
 * in list order. getView reuses recycled rows through a ViewHolder stored as the view tag. It
 * loads the sender's avatar through the shared image loader and formats the timestamp with
 * Preferences. It then builds the notice text from the push type and the shop name, with the shop
 * name coloured red. The list is held by reference, not copied, so the caller and the adapter see
 * the same elements.
 */
package com.elmeren.ui.adapters;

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
import com.elmeren.model.PushData;
import com.elmeren.utils.Preferences;

import java.util.List;

public class ProposalAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;
    private List<PushData> datas;

    public ProposalAdapter(Context context, List<PushData> datas) {
        this.datas = datas;
        mInflater = LayoutInflater.from(context);
        // Display options shared by every row: the shop_default stub while loading, memory and
        // disc caching, and power-of-two downsampling on decode.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shop_default)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();
        // getInstance returns the library-wide singleton, which has to be initialised before the
        // first displayImage call.
        imageLoader = ImageLoader.getInstance();
    }

    /**
     * Caches the four views looked up once per inflated row, so rebinding a recycled row skips
     * findViewById.
     */
    class ViewHolder {
        ImageView icon;
        TextView name;
        TextView time;
        TextView txt;

    }

    public int getCount() {
        return datas.size();
    }

    public PushData getItem(int position) {
        return datas.get(position);
    }

    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the notice, if the list
        // is reordered.
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // With a null root the item layout is inflated without a parent, so its root layout
            // attributes are not resolved against the list.
            convertView = mInflater.inflate(R.layout.item_proposal, null);
            holder.icon = (ImageView) convertView.findViewById(R.id.timeline_icon);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.txt = (TextView) convertView.findViewById(R.id.content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        PushData pushData = getItem(position);
        imageLoader.displayImage(pushData.getUserBasicInfo().getUpic(), holder.icon, options);
        holder.name.setText(pushData.getUserBasicInfo().getUname());
        holder.time.setText(Preferences.timestamp2date(pushData.getTime()));
        String proString = "";
        // The literal "pass" selects the first phrase; any other type, null included, takes the
        // second, since equals is called on the constant.
        if ("pass".equals(pushData.getType())) {
            proString = "查看了我提到的 " + pushData.getShopBasicInfo().getSname();

        } else proString = "因为我的微博备选了 " + pushData.getShopBasicInfo().getSname();

        // Highlight the shop name at the end of the text
        SpannableStringBuilder styleForExplicit = new SpannableStringBuilder(proString);
        // The span runs from the first occurrence of the shop name to the end of the text; with
        // the first prefix of 8 characters and a name "Cafe", it covers indices 8 to 12.
        styleForExplicit.setSpan(new ForegroundColorSpan(Color.RED), proString
                        .indexOf(pushData.getShopBasicInfo().getSname()), proString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.txt.setText(styleForExplicit);
        return convertView;
    }

}
