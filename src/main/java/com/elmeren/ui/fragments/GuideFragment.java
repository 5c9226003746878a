package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.elmeren.R;
import com.elmeren.ui.activitys.SignInActivity;

/**
 * One guide page: shows a raw image. The last page of the pager also shows a button that goes on
 * to sign-in.
 */
public class GuideFragment extends Fragment {
	private int rawId;
	private int position;

	public static GuideFragment newInstance(int rawId, int position) {
		GuideFragment fragment = new GuideFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("raw", rawId);
		bundle.putInt("position", position);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle = getArguments();
		if (bundle != null) {
			rawId = bundle.getInt("raw");
			position = bundle.getInt("position");
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_guide, container, false);
		ImageView imageView = (ImageView) view.findViewById(R.id.guide_image);
		imageView.setImageResource(rawId);
		// The pager is the container, so its adapter tells which page is the last.
		if (position == ((ViewPager) container).getAdapter().getCount() - 1) {
			Button button = (Button) view.findViewById(R.id.guide_start);
			button.setVisibility(View.VISIBLE);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					startActivity(new Intent(getActivity(), SignInActivity.class));
					getActivity().finish();
				}
			});
		}
		return view;
	}
}
