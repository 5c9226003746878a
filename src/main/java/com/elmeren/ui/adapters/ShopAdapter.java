/*
 * Shows Shop entries in the item_shop layout with a picture, the name, a price and a strip of up
 * to five user avatars. The picture comes from the shop's image URL through the image loader.
 * Without a URL, it comes from a bundled asset that Preferences chooses from the shop's fav value.
 * The avatar strip is cleared and rebuilt on every bind, because recycled rows still hold the
 * previous shop's views. All row content comes from the Shop at that position.
 */
package com.elmeren.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.Shop;
import com.elmeren.model.User;
import com.elmeren.utils.Preferences;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ShopAdapter extends BaseAdapter {

    private List<Shop> shops;
    private LayoutInflater mInflater;
    /**
     * Needed on each bind for assets, resources, dp conversion and building the avatar views.
     */
    private Context context;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    public ShopAdapter(Context context, List<Shop> shops) {
        this.shops = shops;
        mInflater = LayoutInflater.from(context);
        this.context = context;
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.shop_default)
                .cacheInMemory()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .build();

        imageLoader = ImageLoader.getInstance();
    }

    class ViewHolder {
        ImageView shopImageView;
        TextView shopName;
        TextView shopPrice;
        RelativeLayout layout;
    }

    @Override
    public int getCount() {
        return shops.size();
    }

    @Override
    public Shop getItem(int position) {
        return shops.get(position);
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
            convertView = mInflater.inflate(R.layout.item_shop, null);

            holder.shopImageView = (ImageView) convertView.findViewById(R.id.shop_imageView);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_text_name);
            holder.shopPrice = (TextView) convertView.findViewById(R.id.shop_text_price);
            holder.layout = (RelativeLayout) convertView.findViewById(R.id.shop_bottom);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Shop shop = getItem(position);

        String pictureUrl = shop.getImg();
        // Null and empty URLs both take the asset path.
        if (pictureUrl != null && !"".equals(pictureUrl)) {
            imageLoader.displayImage(shop.getImg(), holder.shopImageView, options);
        } else {
            // No picture URL: fall back to a bundled asset image
            Bitmap bitmap;
            try {
                // Preferences.getPicture gives the asset name for the shop's fav value; on
                // IOException the trace is printed and the image view keeps what it already
                // showed.
                InputStream in = context.getAssets().open(Preferences.getPicture(context, shop.getFav()));
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                holder.shopImageView.setImageBitmap(bitmap);
            } catch (IOException e) {
                e.printStackTrace();
            }

        }

        holder.shopName.setText(shop.getSnm());

        // Example: a price of 25 shows ¥25, and a price of 0 shows the ¥-- placeholder.
        String price = Long.toString(shop.getPrc());
        if (price != null && !"0".equals(price)) {
            holder.shopPrice.setText("¥" + price);
        } else {
            holder.shopPrice.setText("¥--");
        }

        List<User> listUsers = shop.getP();

        // Collects distinct avatar URLs: the set absorbs duplicates, and the loop breaks once a
        // fifth distinct URL is added. Example: users with URLs a, a, b, c, d, e, f give {a, b, c,
        // d, e}. HashSet iteration does not follow list order, so the avatars can appear in any
        // order.
        Set<String> set = new HashSet<String>();
        for (User user : listUsers) {
            set.add(user.getUp());
            if (set.size() <= 4) {
                continue;
            } else {
                break;
            }
        }
        if (!set.isEmpty()) {
            holder.layout.setVisibility(View.VISIBLE);
            // Clears the strip a recycled row kept from its previous shop before the new one is
            // added.
            holder.layout.removeAllViews();
            LinearLayout layoutImage = new LinearLayout(context);
            layoutImage.setOrientation(LinearLayout.HORIZONTAL);
            for (String string : set) {
                ImageView imageView = new ImageView(context);
                // Each avatar is a 48dp square with an 8dp right margin and 2dp padding on every
                // side inside the image_bg background; Preferences.dip2px converts these to
                // pixels.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Preferences.dip2px(context, 48), Preferences.dip2px(context, 48));
                layoutParams.rightMargin = Preferences.dip2px(context, 8);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(Preferences.dip2px(context, 2), Preferences.dip2px(context, 2), Preferences.dip2px(context, 2), Preferences.dip2px(context, 2));
                imageView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.image_bg));
                imageView.setLayoutParams(layoutParams);
                layoutImage.addView(imageView);
                imageLoader.displayImage(string, imageView, options);
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            // The strip wraps its content, fills the bottom layout's height and is pinned to its
            // right edge.
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

            holder.layout.addView(layoutImage, params);
        } else {
            // A shop with no users hides the strip entirely.
            holder.layout.setVisibility(View.GONE);
        }
        return convertView;
    }


}
