/*
 * Lists Weibo comments from the mentions call and opens the mentioned post on tap. onCreateView
 * binds an empty comment list to a CommentAdapter inside a pull-to-refresh list. MentionsTasks
 * then fetches on a background thread and appends the parsed comments on the main thread. The
 * refresh listener only closes the refresh indicator. A tapped row becomes a minimal TimeLine that
 * holds only the comment's status id and an empty screen name, and it is passed to WeiboActivity.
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

public class MentionsFragment extends Fragment {
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;
    private CommentAdapter commentAdapter;
    private List<SinaComment> sinaComments;

    public static MentionsFragment newInstance() {
        return new MentionsFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mentions, container, false);
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_mentions_list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                mPullToRefreshListView.onRefreshComplete();
            }
        });
        actualListView = mPullToRefreshListView.getRefreshableView();

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the item from the parent's adapter at the tapped position.
                SinaComment comment = (SinaComment) parent.getAdapter().getItem(position);
                Intent intent = new Intent(getActivity(), WeiboActivity.class);
                TimeLine timeLine = new TimeLine();
                timeLine.setIdPostWeibo(comment.getStatus().getId());
                timeLine.setSname("");
                // The TimeLine is passed under the "timeline" extra key.
                intent.putExtra("timeline", timeLine);
                startActivity(intent);
            }
        });

        // Shared by reference with the adapter. The task appends to it later.
        sinaComments = new ArrayList<SinaComment>();
        commentAdapter = new CommentAdapter(getActivity(), sinaComments);
        actualListView.setAdapter(commentAdapter);
        commentAdapter.notifyDataSetChanged();

        new MentionsTasks().execute(Weibo.getInstance());
        return view;

    }

    /**
     * The fetch runs in the background, and the result string is parsed on the main thread in
     * onPostExecute.
     */
    class MentionsTasks extends AsyncTask<Weibo, Integer, String> {

        @Override
        protected String doInBackground(Weibo... params) {
            // Requests page "1" only. The page number is passed as a string.
            return SinaAPI.comments2mentions(getActivity(), params[0], "1");
        }

        @Override
        protected void onPostExecute(String result) {
            try {
                SinaCommentList commentList = SinaCommentList.initializeCommentList(result);
                ArrayList<SinaComment> list = commentList.getComments();
                sinaComments.addAll(list);
            } catch (Exception e) {

            }
            // Runs whether or not parsing succeeded, so the list is notified and the refresh state
            // is ended in both cases.
            commentAdapter.notifyDataSetChanged();
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }
    }
}
