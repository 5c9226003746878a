package com.elmeren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elmeren.R;

/**
 * Placeholder that RecommendActivity shows in created_recommend_transition while the next
 * recommendation loads; RecommendFragment replaces it when the answer arrives.
 */
public class TransitionFragmentA extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_transition, container, false);
	}

}
