/*
 * Loads one page of comments into a pull-to-refresh list and opens a status when a row is tapped.
 * onCreateView builds the list and binds a CommentAdapter to the shared sinaComments list. It then
 * starts ToMeTasks, which fetches page "1" through SinaAPI.comments2me off the main thread. Its
 * onPostExecute parses the response, appends the comments to that same list and notifies the
 * adapter, so rows appear once the request returns. Pulling to refresh only ends the refresh
 * indicator and fetches nothing.
 */
package com.elmeren.ui.fragments;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.elmeren.R;
import com.elmeren.model.TimeLine;
import com.elmeren.model.sina.SinaComment;
import com.elmeren.model.sina.SinaCommentList;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.ui.adapters.CommentAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.SinaAPI;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.List;

public class TomeFragment extends Fragment {

    private CommentAdapter commentAdapter;
    private ListView actualListView;
    private List<SinaComment> sinaComments;
    private PullToRefreshListView mPullToRefreshListView;

    /*
     * Create a new TomeFragment
     */
    public static TomeFragment newInstance () {
        return new TomeFragment();
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        View mView = inflater.inflate(R.layout.fragment_tome, container, false);
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_tome_list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh ( PullToRefreshBase<ListView> refreshView ) {
                // The refresh ends at once, so a pull never reloads comments.
                mPullToRefreshListView.onRefreshComplete();
            }

        });

        actualListView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
            {
                // The row's item comes from the adapter backed by sinaComments. Only the commented
                // status id and an empty shop name go into the TimeLine, and WeiboFragment leaves
                // the shop label unclickable when that name is empty.
                SinaComment sinaComment = (SinaComment) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), WeiboActivity.class);
                TimeLine timeLine = new TimeLine();
                timeLine.setIdPostWeibo(sinaComment.getStatus().getId());
                timeLine.setSname("");
                intent.putExtra("timeline", timeLine);
                startActivity(intent);
                return;
            }
        });

        // The adapter holds this list by reference, so ToMeTasks adds rows by appending here and
        // then calling notifyDataSetChanged.
        sinaComments = new ArrayList<SinaComment>();

        commentAdapter = new CommentAdapter(getActivity(), sinaComments);
        actualListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();
        // The fetch starts only after the adapter is set, so the callback always has an adapter to
        // notify.
        new ToMeTasks().execute(Weibo.getInstance());

        return mView;
    }

    class ToMeTasks extends AsyncTask<Weibo, Integer, String>
    {
        @Override
        protected String doInBackground ( Weibo ... params )
        {
            // params[0] is the Weibo instance passed to execute, and the request runs on a
            // background thread.
            return SinaAPI.comments2me(getActivity(), params[0], "1");
        }

        @Override
        protected void onPostExecute ( String result )
        {
            // Any exception while parsing or appending is swallowed. The list keeps the rows it
            // had, but the adapter is still notified and the refresh indicator is ended.
            try
            {
                SinaCommentList sinaCommentList = SinaCommentList.initializeCommentList(result);
                ArrayList<SinaComment> comments = sinaCommentList.getComments();
                sinaComments.addAll(comments);
            } catch ( Exception e ) {
                ;
            }
            commentAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

}
