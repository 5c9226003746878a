/*
 * Pages through pushed items for the stored uid from the "push_data" endpoint, ten per page. Two
 * text views show the total and favor counts. The first load requests page 0 behind a progress
 * dialog. Each pull-to-refresh clears isShow, so that load runs without the dialog, and it appends
 * the next page. Each response is parsed with Gson into BaseRoot, whose data supplies both counts
 * and the items appended to the list shared with ProposalAdapter. Tapping an item adds a
 * SelectFragment for it.
 */
package com.elmeren.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.BaseRoot;
import com.elmeren.model.PushData;
import com.elmeren.ui.adapters.ProposalAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class ProposalFragment extends Fragment {

    /**
     * The last page requested. It starts at 0, rises by one per refresh and is never reset.
     */
    private int page = 0;
    /**
     * True only until the first refresh. It decides whether onStart shows the progress dialog and
     * onFinish dismisses it.
     */
    private boolean isShow = true;
    private ProposalAdapter proposalAdapter;
    private PullToRefreshListView pullToRefreshListView;
    private ListView listView;
    private TextView favorView, showView;
    private List<PushData> pushDatas;

    public static ProposalFragment newInstance() {
        return new ProposalFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_proposal, container, false);
        showView = (TextView) view.findViewById(R.id.show);
        favorView = (TextView) view.findViewById(R.id.favor);

        pullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.proposal_list);
        listView = pullToRefreshListView.getRefreshableView();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PushData pushData = (PushData) parent.getAdapter().getItem(position);
                FragmentManager fm = getActivity().getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Added with no container view and tagged with its class name.
                Fragment prev = SelectFragment.newInstance(pushData);
                ft.add(prev, prev.getClass().getName());
                ft.commit();
            }
        });
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // For example, after the initial page 0 the first pull asks for page 1 and the
                // second for page 2. Rows are appended below the earlier pages.
                isShow = false;
                page = page + 1;
                getData(page);
            }
        });
        pushDatas = new ArrayList<PushData>();
        proposalAdapter = new ProposalAdapter(getActivity(), pushDatas);
        listView.setAdapter(proposalAdapter);
        proposalAdapter.notifyDataSetChanged();
        getData(0);
        return view;
    }

    /**
     * The parameter shadows the page field, and callers pass the page they want.
     */
    private void getData(int page) {
        RequestParams requestParams = new RequestParams();
        requestParams.put("uid", Preferences.getUID(getActivity()));
        // Page size is fixed at 10 and sent as a string.
        requestParams.put("number", "10");
        requestParams.put("page", Integer.toString(page));

        ElmerenRestClient.get("push_data", requestParams, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                // Dismisses only when onStart showed the dialog, since both read the same isShow
                // flag. The refresh indicator is ended either way.
                if (isShow) {
                    Preferences.dismissProgress(getActivity());
                }
                proposalAdapter.notifyDataSetChanged();
                pullToRefreshListView.onRefreshComplete();
                super.onFinish();
            }

            @Override
            public void onStart() {
                if (isShow) {
                    Preferences.showProgress(getActivity());
                }
                super.onStart();
            }

            @Override
            public void onSuccess(String content) {
                Gson gson = new Gson();
                BaseRoot baseRoot = gson.fromJson(content, BaseRoot.class);
                // Both counts are passed through Preferences.changetextColor before display.
                showView.setText(Preferences.changetextColor(baseRoot.getData().getTotal()));
                favorView.setText(Preferences.changetextColor(baseRoot.getData().getFavor()));
                // Appends, so earlier pages stay above the newly loaded rows.
                pushDatas.addAll(baseRoot.getData().getPush_data());
                super.onSuccess(content);
            }
        });
    }

}
