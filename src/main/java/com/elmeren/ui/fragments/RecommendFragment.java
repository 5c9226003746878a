/*
 * Shows one recommendation taken from a Shake passed in through the arguments: two user avatars
 * and names, a randomly chosen sentence built from string-array resources, counters, and the
 * shop's name, cuisine, distance, price and labels. onCreate reads the Shake and prepares image
 * options. onCreateView binds the views through initUI and then fills them through setUI, which
 * reads only the first entry of the Shake's ask list. The sentence comes from weiboString, which
 * picks among setWeibo_S, yellowString, redString and defaultString by the entry's wtype and
 * reason, and each path ends in get_S. Tapping the sentence opens WeiboActivity when a post id
 * exists, and tapping the shop area fetches details from "showshop" and opens ShopInfoActivity.
 */
package com.elmeren.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.Lable;
import com.elmeren.model.Second;
import com.elmeren.model.Shake;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopInfo;
import com.elmeren.model.ShopInfoData;
import com.elmeren.model.TimeLine;
import com.elmeren.ui.activitys.ShopInfoActivity;
import com.elmeren.ui.activitys.WeiboActivity;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RecommendFragment extends Fragment implements View.OnClickListener {
	
	private ImageLoader imageLoader;
	private DisplayImageOptions options;
	
	/**
	 * Set in onCreate from the arguments. The sentence builders read its snm, and getShopShow
	 * reads its sid and ssid.
	 */
	private Shake tempShake;
	
	ImageView left;
	ImageView right;
	
	TextView middleTextView;
	TextView rightTextView;
	TextView leftTextView;
	TextView t_nameTextView;
	
	private TextView totalTextView;
	private TextView favorTextView;
	private TextView favorLable;
	
	TextView reasonTextView;
	
	RelativeLayout shopLayout;
	
	// 推荐菜品店铺名称
	TextView recommendShopNameTextView;
	TextView cuisineTextView;
	TextView distanceTextView;
	TextView priceTextView;
	TextView numberTextView;
	TextView lableTextView;
    TextView lableView;
	
	/**
	 * Stores the Shake under "shake", the key onCreate reads back, so this fragment must be
	 * created here rather than with the bare constructor.
	 */
	public static RecommendFragment newInstance(Shake shake){
		RecommendFragment recommendFragment = new RecommendFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("shake", shake);
		recommendFragment.setArguments(bundle);
		return recommendFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		tempShake = getArguments().getParcelable("shake");
		
		// While an image loads, the shop_default stub is shown; loaded images are cached in memory
		// and on disk, and decoding subsamples by powers of two to save memory.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.shop_default)
		.cacheInMemory().cacheOnDisc()
		.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		imageLoader = ImageLoader.getInstance();
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_recommend, container,false);
		initUI(view);
		// Any exception while filling the views, such as an empty ask list or a non-numeric wtype,
		// is dropped, so the view is returned with whatever fields were set before the failure.
		try {
			setUI(tempShake);
		} catch (Exception e) {
		}
		return view;
	}

	private void initUI(View view) {
		left = (ImageView) view.findViewById(R.id.left);
		middleTextView = (TextView) view.findViewById(R.id.middle_text);
		right = (ImageView) view.findViewById(R.id.right);
		leftTextView = (TextView) view.findViewById(R.id.left_text);
		rightTextView = (TextView) view.findViewById(R.id.right_text);
		t_nameTextView = (TextView) view.findViewById(R.id.t_name_text);
		totalTextView = (TextView) view.findViewById(R.id.recom_total_text);
		favorTextView = (TextView) view.findViewById(R.id.recom_favor_text);
		favorLable = (TextView) view.findViewById(R.id.recom_3_lable);
		
		shopLayout = (RelativeLayout) view.findViewById(R.id.shop);
		// The shop area is the only view that routes clicks to this fragment's onClick.
		shopLayout.setOnClickListener(this);
		recommendShopNameTextView = (TextView) view.findViewById(R.id.recommend_shop_name);
		cuisineTextView = (TextView) view.findViewById(R.id.cuisine_text);
		distanceTextView = (TextView) view.findViewById(R.id.distance_text);
		priceTextView = (TextView) view.findViewById(R.id.price_text);
		numberTextView = (TextView) view.findViewById(R.id.number);
		lableTextView = (TextView) view.findViewById(R.id.lable_text);
		lableView = (TextView) view.findViewById(R.id.lable);
		reasonTextView = (TextView) view.findViewById(R.id.reason_text);
	}
	
	/**
	 * Picks one entry of a string-array resource uniformly at random with a fresh Random each
	 * call; an empty array makes nextInt throw IllegalArgumentException.
	 */
	private String get_S(int id){
		String[] strings = getResources().getStringArray(id);
		return strings[new Random().nextInt(strings.length)];
	}
	
	private boolean isHaoyou(Second second){
		return second.getF_uid() == 2426243971L;
	}
	
	/**
	 * Returns a random entry from id_b when b is true, otherwise from id_nb.
	 */
	private String ternary_S(boolean b, int id_b,int id_nb){
		return (b)?get_S(id_b):get_S(id_nb);
	}
	
	/**
	 * When the first user matches the fixed id in isHaoyou and a second user exists,
	 * weibo_c_default is formatted with the second user's name, the shop's snm and the reason;
	 * every other case goes to setWeibo_S.
	 */
	private String weiboString(Second second){
		return (isHaoyou(second) && is_F_S(second))?String.format(get_S(R.array.weibo_c_default), second.getS_un(),tempShake.getSnm(),second.getReason()):setWeibo_S(second);
	}

	/**
	 * True when the entry names a second user (s_uid neither null nor empty); it decides between
	 * the "_2_" arrays and the single-user arrays.
	 */
	private boolean is_F_S(Second second) {
		return second.getS_uid() != null && !"".equals(second.getS_uid());
	}
	
	/**
	 * Matches the reason against four literal values, each choosing a "_2_" array when a second
	 * user exists. Any other reason falls back to weibo_default even when a second user exists,
	 * unlike redString. The chosen text is returned without String.format.
	 */
	private String yellowString(Second second){
		boolean b = is_F_S(second);
		return second.getReason().equals("聚餐") ? ternary_S(b,R.array.weibo_2_jucan, R.array.weibo_jucan) : second.getReason().equals("聚会") ? ternary_S(b,R.array.weibo_2_juhui, R.array.weibo_juhui) : second.getReason().equals("约会") ? ternary_S(b,R.array.weibo_2_yuhui, R.array.weibo_yuhui): second.getReason().equals("生日") ? ternary_S(b,R.array.weibo_2_shengri, R.array.weibo_shengri):get_S(R.array.weibo_default);
	}
	
	/**
	 * Same scheme for five other reason values, but an unmatched reason goes through
	 * defaultString, so the second-user case still gets weibo_2_default.
	 */
	private String redString(Second second){
		boolean b = is_F_S(second);
		return second.getReason().equals("好吃") ? ternary_S(b,R.array.weibo_2_haochi, R.array.weibo_haochi): second.getReason().equals("想吃") ? ternary_S(b,R.array.weibo_2_xiangchi, R.array.weibo_xiangchi): second.getReason().equals("想喝") ? ternary_S(b,R.array.weibo_2_he, R.array.weibo_he): second.getReason().equals("想去") ? ternary_S(b,R.array.weibo_2_qu, R.array.weibo_qu) : second.getReason().equals("收藏")?ternary_S(b,R.array.weibo_2_cang, R.array.weibo_cang):defaultString(second);
	}
	
	private String defaultString(Second second){
		return (is_F_S(second)) ? get_S(R.array.weibo_2_default) : get_S(R.array.weibo_default);
	}
	
	/**
	 * Parses wtype as an int: 4 and 2 format a template with the shop's snm, 16 formats with the
	 * second user's name, snm and reason (or only snm and reason without a second user), 32 and 8
	 * go to the reason-based builders, and anything else or a blank wtype uses defaultString.
	 * Example: wtype "16" with an empty s_uid formats weibo_comment with snm and reason. A
	 * non-numeric wtype throws NumberFormatException, which reaches the catch in onCreateView.
	 */
	private String setWeibo_S(Second second){
		String max = second.getWtype();
		String s;
		if(max != null && !"".equals(max.trim())){
			switch (Integer.valueOf(max)) {
			case 4:
				s = String.format((is_F_S(second)) ? get_S(R.array.weibo_2_recog) : get_S(R.array.weibo_recog), tempShake.getSnm());
				break;
			case 2:
				s = String.format((is_F_S(second)) ? get_S(R.array.weibo_2_here) : get_S(R.array.weibo_here), tempShake.getSnm());			
				break;
			case 16:
				s = (is_F_S(second)) ? String.format(get_S(R.array.weibo_2_comment), second.getS_un(), tempShake.getSnm(),second.getReason()) : String.format(get_S(R.array.weibo_comment), tempShake.getSnm(),second.getReason());
				break;
			case 32:
				s = yellowString(second);
				break;
			case 8:
				s = redString(second);
				break;
			default:
				s = defaultString(second);
				break;
			}
		}else {
			s = defaultString(second);
		}
		return s;
	}
	
	private void setUI(final Shake shake){
		// Only the first ask entry is shown. An empty list throws here, before any view is filled.
		Second second = shake.getAsk().get(0);
		imageLoader.displayImage(second.getF_up(), left, options);
		if(second.getS_up() != null && !"".equals(second.getS_up())){
			imageLoader.displayImage(second.getS_up(), right, options);
		}else {
			// The right image takes no space when there is no second user picture.
			right.setVisibility(View.GONE);
		}
		reasonTextView.setText(weiboString(second));
		// The animation is loaded and started each time the view is created.
		reasonTextView.startAnimation(AnimationUtils.loadAnimation(
				getActivity(), R.anim.recom_weibo_anim));
		final String pid = (shake.getAsk().get(0).getPid());
		// The click listener is attached only when pid is non-empty; pid is parsed as a long only
		// when tapped, so a non-numeric pid fails at click time.
		if (pid != null && !"".equals(pid)) {
			reasonTextView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					long postId = Long.valueOf(pid);
					Intent intent = new Intent(getActivity(),WeiboActivity.class);
					// The TimeLine carries the post id and the shop's name, ssid and sid to
					// WeiboActivity under "timeline".
					TimeLine timeLine = new TimeLine();
					timeLine.setIdPostWeibo(postId);
					timeLine.setSname(shake.getSnm());
					timeLine.setSsid(shake.getSsid());
					timeLine.setSid(shake.getSid());
					intent.putExtra("timeline", timeLine);
					startActivity(intent);
				}
			});
		}
		leftTextView.setText("@"+second.getF_un());
		rightTextView.setText("@"+second.getS_un());
		// Compares the text just set with a bare "@", which only an empty second-user name
		// produces; a null name becomes "@null" and stays visible.
		if("@".equals(rightTextView.getText())){
			middleTextView.setVisibility(View.GONE);
			rightTextView.setVisibility(View.GONE);
		}
		// recom_data is optional. A favor count of zero hides both the favor counter and its
		// label, though the text is still written afterwards.
		if(second.getRecom_data() != null){
			totalTextView.setText(Long.toString(second.getRecom_data().getShow()));
			if(0L == second.getRecom_data().getFavor()){
				favorTextView.setVisibility(View.GONE);
				favorLable.setVisibility(View.GONE);
			}
			favorTextView.setText(Long.toString(second.getRecom_data().getFavor()));
		}
		t_nameTextView.setText(shake.getSnm());
		recommendShopNameTextView.setText(shake.getSname());
		cuisineTextView.setText(shake.getFav());
		// Distance is measured from the lat/lng strings saved in "geo_file", with fixed fallback
		// coordinates when they are absent. A stored value that is not a number makes
		// Double.valueOf throw.
		SharedPreferences prefs = getActivity().getSharedPreferences("geo_file", Context.MODE_PRIVATE);
		distanceTextView.setText(Preferences.getDistance(Double.valueOf(prefs.getString("lat", "39.998378")), Double.valueOf(prefs.getString("lng", "116.334751")), shake.getLati(), shake.getLngi()));
		priceTextView.setText(Long.toString(shake.getPrice()));
		List<Lable> lables = shake.getLables();
		String lablesString = "";
		// With a null or empty list, lablesString stays "" and the label header is hidden below.
		if(lables != null && !lables.isEmpty()){
            // labels of type >= 10 come first, the others are appended after them
            String tempString = "";
			// The count shown is the total carried by the first label only.
			numberTextView.setText(Long.toString(lables.get(0).getTotal()));
			for (Lable lable : lables) {
                if (lable.getType() >= 10) {
                    // Type 10+ labels use describe and fall back to label when describe is null or
                    // empty; lower types always use describe, so a null describe adds the text
                    // "null". Example: [type 3 "A", type 12 with empty describe and label "B"]
                    // yields "B  A  ".
                    if (lable.getDescribe() != null && lable.getDescribe().length() > 0) {
                        lablesString = lablesString + lable.getDescribe() + "  ";
                    } else {
                        lablesString = lablesString + lable.getLabel() + "  ";
                    }
                } else {
                    tempString = tempString + lable.getDescribe() + "  ";
                }
			}
			lablesString = lablesString + tempString;
		}
		lableTextView.setText(lablesString);
        // Hides the label header whenever the joined text is blank after trimming.
        if("".equals(lableTextView.getText().toString().trim())){
			lableView.setVisibility(View.GONE);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.shop:
			getShopShow();
			break;

		default:
			break;
		}
	}
	/**
	 * 店铺详细信息
	 */
	private void getShopShow(){
		// uid comes from the saved "sina_user_profile" id, falling back to a fixed value;
		// "combine" carries the shop's sid.
		SharedPreferences prefs = getActivity().getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE);
		RequestParams params = new RequestParams();
		params.put("uid", prefs.getString("id", "2426243971"));
		params.put("combine", Long.toString(tempShake.getSid()));
		params.put("ssid", Long.toString(tempShake.getSsid()));
		ElmerenRestClient.get("showshop", params, new AsyncHttpResponseHandler(){
			@Override
			public void onFinish() {
				// The progress indicator shown in onStart is dismissed here whether the request
				// succeeded or failed.
				Preferences.dismissProgress(getActivity());
				super.onFinish();
			}
			
			@Override
			public void onStart() {
				Preferences.showProgress(getActivity());
				super.onStart();
			}
			
			@Override
			public void onSuccess(String content) {
				// Any parse error or missing field is dropped and no activity opens.
				// ElmerenApplication.isFavor is reset only after the detail screen has been
				// started.
				try {
					ShopInfoData data = ShopInfo.initializeShopInfo(content).getData();
					Shop shop = data.getShopInfo();
					shop.setLables((ArrayList) data.getLabels());
					Intent intent = new Intent(getActivity(),ShopInfoActivity.class);
					intent.putExtra("shop", shop);
					startActivity(intent);
					ElmerenApplication.isFavor = false;
				} catch (Exception e) {
				}

				super.onSuccess(content);
			}
		});
	}
}
