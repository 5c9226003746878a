/*
 * Shows Shake items in a horizontal Gallery through a LikeAdapter. onCreate reads the items from
 * the "shakes" argument, and onCreateView hands them to the adapter.
 */
package com.elmeren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;

import com.elmeren.R;
import com.elmeren.model.Shake;
import com.elmeren.ui.adapters.LikeAdapter;

import java.util.ArrayList;

public class LikeFragment extends Fragment {
    private Gallery gallery;
    private ArrayList<Shake> shakes;
    private LikeAdapter likeAdapter;

    public static LikeFragment newInstance(ArrayList<Shake> shakes) {
        LikeFragment likeFragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("shakes", shakes);
        likeFragment.setArguments(args);
        return likeFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // Relies on the arguments set by newInstance being present.
        shakes = bundle.getParcelableArrayList("shakes");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_like, container, false);
        gallery = (Gallery) view.findViewById(R.id.gallery);
        likeAdapter = new LikeAdapter(getActivity(), shakes);
        gallery.setAdapter(likeAdapter);
        return view;
    }

}
