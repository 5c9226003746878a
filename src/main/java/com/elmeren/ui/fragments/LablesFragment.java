/*
 * Lists the records a shop has under one label, loaded from the server's "label" endpoint. The
 * shop, label and description arrive as fragment arguments. onCreateView binds an empty list to a
 * RecordAdapter, then requests the first page asynchronously and appends whatever records parse
 * from the response. The adapter holds the same list object, so appending and then notifying it in
 * onFinish is how new rows appear.
 */
package com.elmeren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.Record;
import com.elmeren.model.RecordList;
import com.elmeren.model.Shop;
import com.elmeren.ui.adapters.RecordAdapter;
import com.elmeren.utils.ElmerenRestClient;

import java.util.ArrayList;
import java.util.List;

public class LablesFragment extends Fragment {

    private Shop shop;
    private String lable, desc;
    private ListView actualListView;
    private List<Record> records;
    private RecordAdapter recordAdapter;

    /**
     * Stores the shop, label and description under the keys that onCreate reads back.
     */
    public static LablesFragment newInstance(Shop shop, String lable, String desc) {
        LablesFragment lablesFragment = new LablesFragment();
        Bundle args = new Bundle();
        args.putParcelable("shop", shop);
        args.putString("lable", lable);
        args.putString("desc", desc);
        lablesFragment.setArguments(args);
        return lablesFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            shop = bundle.getParcelable("shop");
            lable = bundle.getString("lable");
            desc = bundle.getString("desc");
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_lables, container, false);
        actualListView = (ListView) view.findViewById(R.id.pull_Lables_list);
        // A new list is created on each view creation and is shared by reference with the adapter.
        records = new ArrayList<Record>();
        recordAdapter = new RecordAdapter(getActivity(), records, lable, desc);
        actualListView.setAdapter(recordAdapter);
        recordAdapter.notifyDataSetChanged();

        // Asks for page 0 only. The shop's combined id, the label and the shop's ssid are all sent
        // as strings.
        RequestParams params = new RequestParams();
        params.put("idshopcombine", Long.toString(shop.getIc()));
        params.put("label", lable);
        params.put("page", "0");
        params.put("ssid", Long.toString(shop.getSsid()));
        ElmerenRestClient.get("label", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                // onFinish runs after success or failure, so the adapter is notified in both
                // cases.
                recordAdapter.notifyDataSetChanged();
                super.onFinish();
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                try {
                    RecordList dataList = RecordList.initializeRecordList(content);
                    List<Record> list = dataList.getData().getRecords();
                    // Appends rather than replaces, so rows build up in the list the adapter
                    // shares.
                    records.addAll(list);
                } catch (Exception e) {

                }
                super.onSuccess(content);
            }
        });
        return view;

    }
}
