/*
 * Shows one user's picture full size with a caption naming its source, and below it a bar with the
 * user's avatar, name and text. When the user has no picture URL, a bundled asset chosen by
 * Preferences from the user's fav is shown instead of a remote image. The bottom bar opens that
 * user's post in WeiboActivity, but only when the stored sign-in flag is set.
 */
package com.elmeren.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.TimeLine;
import com.elmeren.model.User;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.InputStream;

public class ImageFragment extends Fragment {

	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	private User user;

	private ImageView imageView, userIcon;
	private TextView image_src, userName, userText;
	private RelativeLayout layout;

	public static ImageFragment newInstance(User user) {
		ImageFragment imageFragment = new ImageFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("user", user);
		imageFragment.setArguments(bundle);
		return imageFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		if (bundle != null) {
			user = bundle.getParcelable("user");
			// The options and the loader are set up only when arguments exist, yet later code uses
			// both, so the fragment relies on being created through newInstance.
			options = new DisplayImageOptions.Builder()
					.showStubImage(R.drawable.shop_default).cacheInMemory()
					.cacheOnDisc()
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
					.build();
			imageLoader = ImageLoader.getInstance();
		}

		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_shop_image, container,
				false);
		imageView = (ImageView) view.findViewById(R.id.shop_image);
		image_src = (TextView) view.findViewById(R.id.image_src);

		// With no un the caption row is hidden, and setting its text later does not make it
		// visible again.
		if (user.getUn() != null) {
			image_src.setText("图片来源：@" + user.getUn());
		} else {
			image_src.setVisibility(View.GONE);
		}

		String iconUrl = user.getPp();

		// Null and empty URLs are both treated as missing and take the asset path.
		if (iconUrl == null || "".equals(iconUrl)) {
			try {
				InputStream in = getActivity().getAssets().open(
						Preferences.getPicture(getActivity(), user.getFav()));
				// An IOException from opening or closing the stream is only printed, and it skips
				// setting the bitmap and the default-picture caption.
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				imageView.setImageBitmap(bitmap);
				image_src.setText("图片来源：默认图片");
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			imageLoader.displayImage(user.getPp(), imageView, options);
		}

		initUI(view);

		return view;
	}

	private void initUI(View view) {
		userIcon = (ImageView) view.findViewById(R.id.user_icon);
		userName = (TextView) view.findViewById(R.id.user_name);
		userText = (TextView) view.findViewById(R.id.user_text);
		layout = (RelativeLayout) view.findViewById(R.id.bottom_weibo);

		// The sign-in flag lives in the sina_token preferences file and defaults to false, so
		// without it the bar gets no click listener.
		SharedPreferences preferences = getActivity().getSharedPreferences("sina_token", Context.MODE_PRIVATE);
		boolean isSignIn = preferences.getBoolean("is_sign_in", false);

		if (isSignIn) {
			layout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					
					MobclickAgent.onEvent(getActivity(), "TRACK_CLICK_HEAD_IN");
					
					Intent intent = new Intent(getActivity(),WeiboActivity.class);
					TimeLine timeLine = new TimeLine();
					// Only the post id is filled in, and sname is set to an empty string before
					// the TimeLine goes to WeiboActivity.
					timeLine.setIdPostWeibo(user.getPid());
					timeLine.setSname("");
					intent.putExtra("timeline", timeLine);
					startActivity(intent);
				}
			});
		}

		String bottomUrl = user.getUp();

		// The bar is hidden when there is no avatar URL, but the avatar load below still runs with
		// that value.
		if (bottomUrl == null || "".equals(bottomUrl)) {
			layout.setVisibility(View.GONE);
		}
		imageLoader.displayImage(user.getUp(), userIcon, options);
		userName.setText("@" + user.getUn());
		userText.setText(user.getTxt());
	}

}
