/*
 * A two-pane picker: a list of areas, and beside it the landmarks of the chosen area. Tapping a
 * landmark returns it to the calling activity and closes it. The areas arrive as a parcelable
 * array argument. The landmark pane starts with the first area's marks, and each area tap installs
 * a new LandmarkAdapter built from that area's marks. The landmarkAdapter field is shared by both
 * listeners, so the landmark click reads from whichever adapter was installed last.
 */
package com.elmeren.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmeren.R;
import com.elmeren.model.Area;
import com.elmeren.model.LandMark;
import com.elmeren.ui.adapters.AreaAdapter;
import com.elmeren.ui.adapters.LandmarkAdapter;

import java.util.ArrayList;

public class LandmarkFragment extends Fragment {
    private ListView markView, areaView;
    private ArrayList<Area> list;
    private AreaAdapter areaAdapter;
    private LandmarkAdapter landmarkAdapter;

    /**
     * Stores the areas under the "landmark" key that onCreate reads back.
     */
    public static LandmarkFragment newInstance(ArrayList<Area> list) {
        LandmarkFragment landmarkFragment = new LandmarkFragment();
        Bundle args = new Bundle();
        args.putParcelableArrayList("landmark", list);
        landmarkFragment.setArguments(args);
        return landmarkFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            list = bundle.getParcelableArrayList("landmark");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_landmark, container, false);
        areaView = (ListView) view.findViewById(R.id.areaList);

        // markView is read only when a tap happens, and by then the assignment below has run.
        areaView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Area area = areaAdapter.getItem(position);
                // Replacing the field keeps the landmark click listener in step with the list on
                // screen.
                landmarkAdapter = new LandmarkAdapter(getActivity(), area.getMarks());
                landmarkAdapter.notifyDataSetChanged();
                markView.setAdapter(landmarkAdapter);
            }
        });
        markView = (ListView) view.findViewById(R.id.landmarkList);

        areaAdapter = new AreaAdapter(getActivity(), list);
        areaView.setAdapter(areaAdapter);
        areaAdapter.notifyDataSetChanged();

        // Shows the first area's landmarks before any tap, so the area list must hold at least one
        // entry.
        landmarkAdapter = new LandmarkAdapter(getActivity(), list.get(0).getMarks());
        markView.setAdapter(landmarkAdapter);

        markView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Sends the chosen landmark back as the "mark" extra with RESULT_OK, then finishes
                // the host activity.
                Intent intent = new Intent();
                LandMark landMark = landmarkAdapter.getItem(position);
                intent.putExtra("mark", landMark);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
            }
        });
        landmarkAdapter.notifyDataSetChanged();
        return view;
    }
}
