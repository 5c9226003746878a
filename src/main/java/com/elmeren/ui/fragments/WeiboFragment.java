/*
 * Shows one status with its comments and reposts: a header view holds the status itself, and the
 * list below switches between a CommentAdapter and a RepostAndReplyAdapter. The TimeLine passed
 * through newInstance supplies the status id. onCreateView starts three AsyncTasks that fetch the
 * status, its reposts and its comments through SinaAPI, and their onPostExecute methods fill the
 * header or append to replyList and repostList on the main thread. The reply and repost labels set
 * isRepost and swap the adapter, and pull-to-refresh requests the next page of whichever list
 * isRepost selects. Tapping the author icon opens TimeLineActivity, and tapping the shop name
 * fetches shop data and opens ShopInfoActivity.
 */
package com.elmeren.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.R;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopInfo;
import com.elmeren.model.ShopInfoData;
import com.elmeren.model.TimeLine;
import com.elmeren.model.sina.Retweeted;
import com.elmeren.model.sina.SinaComment;
import com.elmeren.model.sina.SinaCommentList;
import com.elmeren.model.sina.SinaReposts;
import com.elmeren.model.sina.SinaStatus;
import com.elmeren.ui.activitys.ShopInfoActivity;
import com.elmeren.ui.activitys.TimeLineActivity;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.ui.adapters.CommentAdapter;
import com.elmeren.ui.adapters.RepostAndReplyAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.elmeren.utils.emoji.SmileyParser;
import com.weibo.net.Weibo;

import java.util.ArrayList;
import java.util.List;

public class WeiboFragment extends Fragment implements OnClickListener {

    /**
     * 加载图片
     */
    private ImageLoader imageLoader;
    /**
     * Stub image, memory and disk caching, and power-of-two downsampling used for every image this
     * fragment loads.
     */
    private DisplayImageOptions options;

    private Weibo weibo;
    private PullToRefreshListView mPullToRefreshListView;
    private ListView actualListView;

    /**
     * ListView Weibo数据
     */
    private TimeLine timeLine;

    /**
     * Container for the retweeted status, hidden when the loaded status has none.
     */
    private LinearLayout retweeted_status;

    private TextView uname;
    private TextView sname;
    private ImageView uicon;
    private ImageView wimage;
    private TextView wtext;
    private TextView wtime;
    private TextView wreply;
    private ImageView lineReply;
    private TextView wrepost;
    private ImageView lineRepost;

    private TextView reTextView;
    private ImageView reImageView;
    private ImageView openImageView;

    private RepostAndReplyAdapter repostAdapter;
    private List<SinaStatus> repostList;

    private CommentAdapter replyAdapter;
    private List<SinaComment> replyList;

    /**
     * Author id of the loaded status. It stays null until ShowTasks has filled the header, and it
     * is sent to TimeLineActivity when the author icon is tapped.
     */
    private String uidString;
    /**
     * Last requested page of comments (cpage) and of reposts (rpage). Both start at 1, the page
     * the initial load asks for.
     */
    private int cpage = 1;
    private int rpage = 1 ;
    // true while the repost list is shown, false for the comment list
    private boolean isRepost = false;

    /**
     * The TimeLine goes into the arguments bundle under "timeline", where onCreate reads it back.
     */
    public static WeiboFragment newInstance ( TimeLine timeLine )
    {
        WeiboFragment weiboFragment = new WeiboFragment();
        Bundle args = new Bundle();
        args.putParcelable("timeline", timeLine);
        weiboFragment.setArguments(args);
        return weiboFragment;
    }

    @Override
    public void onCreate ( Bundle savedInstanceState ) {
        // Without arguments, timeLine, weibo, options and imageLoader stay null. newInstance
        // always sets arguments, so fragments built through it get all four.
        Bundle bundle = getArguments();
        if (bundle != null) {
            timeLine = bundle.getParcelable("timeline");
            weibo = Weibo.getInstance();
            options = new DisplayImageOptions.Builder()
                    .showStubImage(R.drawable.shop_default)
                    .cacheInMemory()
                    .cacheOnDisc()
                    .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                    .build();
            imageLoader = ImageLoader.getInstance();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        View mView = inflater.inflate(R.layout.fragment_weibo, container, false);
        mPullToRefreshListView = (PullToRefreshListView) mView.findViewById(R.id.pull_weibo_list);
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh ( PullToRefreshBase<ListView> refreshView )
            {
                // isRepost picks the list that is shown. Only that list's page counter moves on,
                // and the new page is appended after the rows already loaded. A failed load moves
                // the counter back, so the next pull asks for that page again.
                if (isRepost)
                {
                    // For example, with rpage at 1 a pull asks for page 2, and if that returns
                    // null, RepostTasks sets rpage back to 1. The task reads the counter when it
                    // runs, so the increment has to come before execute.
                    rpage ++ ;
                    new RepostTasks().execute(Weibo.getInstance());

                }
                else
                {
                    cpage ++ ;
                    new CommentTasks().execute(Weibo.getInstance());
                }
            }

        });
        actualListView = mPullToRefreshListView.getRefreshableView();

        // The header is added before any adapter is set, because older Android versions reject
        // addHeaderView once a ListView has an adapter.
        ShowUI();

        repostList = new ArrayList<SinaStatus>();
        repostAdapter = new RepostAndReplyAdapter(getActivity(), repostList);
        replyList = new ArrayList<SinaComment>();
        replyAdapter = new CommentAdapter(getActivity(), replyList);
        // Comments are shown first, which matches isRepost being false and the reply underline
        // that ShowUI makes visible.
        actualListView.setAdapter(replyAdapter);
        replyAdapter.notifyDataSetChanged();
        // All three requests start together for page 1. Their results can arrive in any order,
        // since each one fills a different part of the screen.
        new ShowTasks().execute(weibo);
        new RepostTasks().execute(weibo);
        new CommentTasks().execute(weibo);

        return mView;
    }

    @Override
    public void onStart () {
        // When WeiboActivity.isRe is set, both lists are emptied and reloaded from page 1, and the
        // flag is cleared so the reload happens once per setting. The lists already exist here
        // because onCreateView runs before onStart.
        if (WeiboActivity.isRe)
        {
            cpage = 1 ;
            rpage = 1;
            replyList.clear();
            replyAdapter.notifyDataSetChanged();
            repostList.clear();
            repostAdapter.notifyDataSetChanged();
            new RepostTasks().execute(weibo);
            new CommentTasks().execute(weibo);
            WeiboActivity.isRe = false ;
        }
        super.onStart();
    }

    private void ShowUI ( )
    {

        // The header is inflated with no parent and kept through field references, so setShowUI
        // can fill it once the status arrives.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.header_weibo, null);

        openImageView = (ImageView) view.findViewById(R.id.shop_open);
        uname = (TextView) view.findViewById(R.id.name);
        uicon = (ImageView) view.findViewById(R.id.relative_image);
        uicon.setOnClickListener(this);
        sname = (TextView) view.findViewById(R.id.shop);
        // An empty shop name, as TomeFragment passes, leaves the label unclickable, so no shop
        // request can start from it.
        if (!"".equals(timeLine.getSname()))
        {
            sname.setOnClickListener(this);
        }
        wtext = (TextView) view.findViewById(R.id.text_weibo);
        wimage = (ImageView) view.findViewById(R.id.image_weibo);
        wtime = (TextView) view.findViewById(R.id.weibo_time);
        wreply = (TextView) view.findViewById(R.id.text_reply);
        lineReply = (ImageView) view.findViewById(R.id.line_reply);
        wreply.setOnClickListener(this);
        lineReply.setVisibility(View.VISIBLE);
        wrepost = (TextView) view.findViewById(R.id.text_repost);
        lineRepost = (ImageView) view.findViewById(R.id.line_repost);
        wrepost.setOnClickListener(this);

        retweeted_status = (LinearLayout) view.findViewById(R.id.retweeted_status);
        reTextView = (TextView) view.findViewById(R.id.retext);
        reImageView = (ImageView) view.findViewById(R.id.reimage);

        // With isSelectable false the header is not a selectable list item, and its own views
        // handle taps through onClick.
        actualListView.addHeaderView(view, null, false);

    }

    /**
     * Fills the header from a parsed status; only ShowTasks calls it, and only for a non-null
     * result.
     */
    private void setShowUI ( SinaStatus sinaStatus )
    {
        Retweeted retweeted = sinaStatus.getRetweeted_status() ;
        if ( retweeted == null)
        {
            retweeted_status.setVisibility(View.GONE);
        }
        else
        {
            reTextView.setText(retweeted.getText());
            imageLoader.displayImage(retweeted.getBmiddle_pic(),
                    reImageView, options);
        }

        uname.setText(sinaStatus.getUser().getScreen_name());
        imageLoader.displayImage(sinaStatus.getUser().getProfile_image_url(),
                uicon, options);
        uidString = sinaStatus.getUser().getIdstr();
        sname.setText(timeLine.getSname());
        // With no shop name, the author's description takes the label and the shop-open icon is
        // hidden.
        if ("".equals(timeLine.getSname()))
        {
            sname.setText(sinaStatus.getUser().getDescription());
            openImageView.setVisibility(View.GONE);
        }

        //         表情
        SmileyParser parser = SmileyParser.getInstance();
        wtext.setText(parser.setHighLightText(sinaStatus.getText()));
        String picString = sinaStatus.getBmiddle_pic();
        // Both a null and an empty picture URL hide the image view instead of starting a load.
        if (picString ==null || "".equals(picString))
        {
            wimage.setVisibility(View.GONE);

        }
        else
        {
            imageLoader.displayImage(sinaStatus.getBmiddle_pic(), wimage, options);
        }
        wtime.setText(Preferences.formatCreated_at(sinaStatus.getCreated_at()));
        // Each count is shown as its number followed by a label; for example, 12 comments show as
        // 12 followed by the reply label.
        wreply.setText(Long.toString(sinaStatus.getComments_count()) + "回复");
        wrepost.setText(Long.toString(sinaStatus.getReposts_count()) + "转发");

    }

    /**
     * Requests the shop named in the TimeLine from the "showshop" endpoint. The user id comes from
     * the "sina_user_profile" preferences, or a fixed default when no id is stored there.
     */
    private void getShopShow() {
        SharedPreferences pre = getActivity().getSharedPreferences(
                "sina_user_profile", Context.MODE_PRIVATE);
        RequestParams params = new RequestParams();
        params.put("uid", pre.getString("id", "2426243971"));
        params.put("combine", Long.toString(timeLine.getSid()));
        params.put("ssid", Long.toString(timeLine.getSsid()));
        // A progress indicator covers the request from onStart to onFinish. On success, the labels
        // in the response data are copied onto the Shop before it is passed to ShopInfoActivity.
        ElmerenRestClient.get("showshop", params, new AsyncHttpResponseHandler() {

            @Override
            public void onFinish() {
                Preferences.dismissProgress(getActivity());
                super.onFinish();
            }

            @Override
            public void onStart() {
                Preferences.showProgress(getActivity());
                super.onStart();
            }

            @Override
            public void onSuccess ( String content )
            {

                ShopInfo shopInfo = ShopInfo.initializeShopInfo(content);
                ShopInfoData shopInfoDatas = shopInfo.getData();
                Shop shop = shopInfoDatas.getShopInfo();
                shop.setLables((ArrayList) shopInfoDatas.getLabels());

                Intent intent = new Intent(getActivity(), ShopInfoActivity.class);
                intent.putExtra("shop", shop);
                startActivity(intent);

                super.onSuccess(content);
            }

        });
    }

    @Override
    public void onClick ( View v ) {
        switch (v.getId()) {
        case R.id.shop:
            getShopShow();
            break ;
        case R.id.relative_image:
            // Opens the author's timeline; uidString is still null if the status has not loaded
            // yet.
            Intent intent = new Intent(getActivity(), TimeLineActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("uid", uidString);
            bundle.putString("all", "0");
            bundle.putBoolean("is", true);
            intent.putExtras(bundle);
            startActivity(intent);
            break;
        case R.id.text_reply:
            // isRepost follows the visible list, so pull-to-refresh loads more of the list the user
            // is looking at.
            isRepost = false;
            lineReply.setVisibility(View.VISIBLE);
            lineRepost.setVisibility(View.GONE);
            actualListView.setAdapter(replyAdapter);
            // Each swap jumps to list position 2 and notifies the adapter just set, so its current
            // rows are drawn.
            actualListView.setSelection(2);
            replyAdapter.notifyDataSetChanged();
            break;
        case R.id.text_repost:
            isRepost = true;
            lineReply.setVisibility(View.GONE);
            lineRepost.setVisibility(View.VISIBLE);
            actualListView.setAdapter(repostAdapter);
            actualListView.setSelection(2);
            repostAdapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    /**
     * Loads the status itself by the TimeLine's id, with a progress indicator shown from
     * onPreExecute until the result is handled.
     */
    class ShowTasks extends AsyncTask<Weibo, Integer, String>
    {

        @Override
        protected void onPreExecute()
        {
            Preferences.showProgress(getActivity());
            super.onPreExecute();
        }

        @Override
        protected String doInBackground ( Weibo ... params )
        {
            return SinaAPI.statusesShow(getActivity(), params[0], Long.toString(timeLine.getIdPostWeibo()));
        }

        @Override
        protected void onPostExecute ( String result )
        {
            // A null result means the status could not be loaded. A toast is shown, and the
            // finally block ends the progress and finishes the host activity even if building the
            // toast throws.
            if (result!=null)
            {
                // getSinaStatus parses the response string, and setShowUI then fills the header
                // before the progress indicator is dismissed.
                SinaStatus sinaStatus = SinaStatus.getSinaStatus(result);
                setShowUI(sinaStatus);
                Preferences.dismissProgress(getActivity());
            }
            else
            {
                try {
                    View layout = LayoutInflater.from(getActivity()).inflate(R.layout.toast_weiobo, null);
                    Toast toast = new Toast(getActivity());
                    toast.setView(layout);
                    toast.setDuration(Toast.LENGTH_SHORT);
                    toast.show();
                    toast.setGravity(Gravity.CENTER, 8, 8);
                } catch (Exception e) {
                }finally
                {
                    Preferences.dismissProgress(getActivity());
                    getActivity().finish();
                }
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Appends one page of comments for the status, using the value of cpage at the moment the task
     * runs.
     */
    class CommentTasks extends AsyncTask<Weibo, Integer, String>
    {

        @Override
        protected String doInBackground ( Weibo ... params )
        {
            return SinaAPI.commentsShow(getActivity(), params[0], Long.toString(timeLine.getIdPostWeibo()), Integer.toString(cpage), "0");
        }

        @Override
        protected void onPostExecute ( String result )
        {
            if (result!=null)
            {
                // If the parsed list has no comments, replyList is left unchanged and cpage keeps
                // its advanced value. The counter is only rolled back when the raw result is null.
                SinaCommentList sinaCommentList = SinaCommentList.initializeCommentList(result);
                ArrayList<SinaComment> comments = sinaCommentList.getComments();
                if (comments!=null)
                {
                    replyList.addAll(comments);
                    replyAdapter.notifyDataSetChanged();
                }
            }
            else
            {
                // For example, cpage 3 falls back to 2, so the next pull asks for page 3 again. A
                // failed initial load drops cpage to 0, and the next pull then asks for page 1.
                cpage -- ;
            }
            // The refresh indicator ends on success and on failure alike, so a pull does not stay
            // spinning.
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

    class RepostTasks extends AsyncTask<Weibo, Integer, String>
    {

        @Override
        protected String doInBackground ( Weibo ... params ) {
            return SinaAPI.statusesRepostTimeLine(getActivity(), params[0], Long.toString(timeLine.getIdPostWeibo()), Integer.toString(rpage),"0");
        }

        @Override
        protected void onPostExecute ( String result )
        {
            if (result!=null)
            {
                // A null SinaReposts skips the append, and rpage keeps its advanced value. Only a
                // null raw result rolls rpage back.
                SinaReposts sinaReposts = SinaReposts.newReposts(result);
                if (sinaReposts!=null)
                {
                    repostList.addAll(sinaReposts.getReposts());
                    repostAdapter.notifyDataSetChanged();
                }
                repostAdapter.notifyDataSetChanged();
            }
            else
            {
                // Rolls the repost page back after a failed request, for example from 2 to 1, so
                // the next pull retries page 2.
                rpage -- ;
            }
            mPullToRefreshListView.onRefreshComplete();
            super.onPostExecute(result);
        }

    }

}
