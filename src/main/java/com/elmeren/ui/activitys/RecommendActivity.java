/*
 * Drives the recommendation screen from a location and a stream of "shake" responses. A Baidu
 * LocationClient, or a place picked from the action bar's QuickAction menu, sets
 * latString/lngString and starts a fresh request. Each response becomes tempShake, and onFinish
 * shows it through RecommendFragment. The next button rates the shop leaving the screen, sending
 * "favor" or "pass" with its ssid. The like button adds it to the shared tempShakes list and the
 * stored favorites. isLike, tempShake and ssidString carry state from one request to the next.
 */
package com.elmeren.ui.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.LandMark;
import com.elmeren.model.Shake;
import com.elmeren.model.ShakeData;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.RecommendFragment;
import com.elmeren.ui.fragments.TransitionFragmentA;
import com.elmeren.ui.widget.quickaction.ActionItem;
import com.elmeren.ui.widget.quickaction.QuickAction;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.Utility;

import java.util.ArrayList;

/**
 * Shows one recommended shop at a time from the "shake" endpoint. Liked shakes collect in
 * ElmerenApplication.tempShakes, and the action bar button compares them in RatioActivity.
 */
public class RecommendActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout nextView, likeView;
	private ImageView likeIcon, backButton;
	private TextView likeLable, tipTextView;
	/**
	 * Request code for RatioActivity; onActivityResult handles only LBS_CODE.
	 */
	private static final int STOW_CODE = 0;
	private static final int LBS_CODE = 1;
	private QuickAction selectAction;
	/**
	 * True from a like click until the next click, which reads it for pref_type and for sending
	 * pid, then clears it.
	 */
	private boolean isLike = false;
	/**
	 * ssidString is the shown shake's ssid, sent with the next request; regionString is the city
	 * from the last fix.
	 */
	private String ssidString, regionString;
	/**
	 * Used until a location fix or a picked place replaces them.
	 */
	private String latString = "39.9894", lngString = "116.322";
	private LocationClient mLocationClient = null;
	private ImageButton imageButton;
	private Shake tempShake;
	/**
	 * Replaced in initUI by Preferences.getUID.
	 */
	private String uidString = "1000000002";
	private TextView textView;

	@Override
	protected void onResume() {
		// isFavor is a static flag; showNumber clears it, so the refresh happens once per setting.
		if (ElmerenApplication.isFavor) {
			showNumber();
		}
		super.onResume();
	}

	private void showNumber() {
		// Reads the list size, so tempShakes must already exist when this runs.
		tipTextView.setText(Integer
				.toString(ElmerenApplication.tempShakes.size()));

		Animation anim = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.lable_stow);
		tipTextView.startAnimation(anim);
		tipTextView.setVisibility(View.GONE);

		likeIcon.setImageResource(R.drawable.ic_action_heart_down);
		likeLable.setText("已备选");
		ElmerenApplication.isFavor = false;
	}

	private void initAction() {
		// 01.定义ActionBar 实例变量
		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);

		// 02.定义 ActionBar 控件本地变量
		View nav_view = LayoutInflater.from(getApplicationContext()).inflate(
				R.layout.menu_main, null);

		backButton = (ImageView) nav_view.findViewById(R.id.imageBack);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Builds selectAction here, before any address click can show it.
		selectPoi();
		textView = (TextView) nav_view.findViewById(R.id.menu_address);
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_PAGE_CITY");
				selectAction.show(v);
			}
		});

		imageButton = (ImageButton) nav_view
				.findViewById(R.id.imageButton);
		imageButton.setImageDrawable(getResources().getDrawable(
				R.drawable.ic_action_ifav_top));
		// Handled by the R.id.imageButton case of onClick.
		imageButton.setOnClickListener(this);
		tipTextView = (TextView) nav_view.findViewById(R.id.tip);

		actionBar.setCustomView(nav_view);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Runs before the location client starts, because its listener writes to textView, which
		// initAction creates.
		initAction();

		setContentView(R.layout.recommend);
		initUI();
		initBaiduLBS();
		if (!mLocationClient.isStarted())
			mLocationClient.start();

	}

	private void initBaiduLBS() {
		mLocationClient = new LocationClient(getApplicationContext());
		mLocationClient.setLocOption(initLocation());
		mLocationClient.registerLocationListener(new BDLocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				if (location != null) {
					// Each fix is saved, shown, and starts a fresh recommendation with restart "1"
					// and an empty ssid.
					Preferences.saveGeo(getApplicationContext(), location);
					textView.setText(location.getStreet() + location.getStreetNumber());
					regionString = location.getCity();
					latString = Double.toString(location.getLatitude());
					lngString = Double.toString(location.getLongitude());
					recommendShop("pass", "", "1");
				}

			}

			@Override
			public void onReceivePoi(BDLocation location) {

			}
		});
	}

	/**
	 * With isNext false the placeholder is added to the empty container; with true it replaces the
	 * current fragment. commitAllowingStateLoss keeps the commit from throwing when it runs after
	 * the state has been saved.
	 */
	private void transitionShake(boolean isNext) {
		FragmentTransaction ft = getSupportFragmentManager()
				.beginTransaction();
		Fragment fragment = new TransitionFragmentA();
		if (isNext) {
			ft.replace(R.id.created_recommend_transition,
					fragment);
		} else {
			ft.add(R.id.created_recommend_transition,
					fragment);
		}
		ft.commitAllowingStateLoss();
	}

	private void initUI() {
		// The placeholder stays until the first response's onFinish replaces it.
		transitionShake(false);
		uidString = Preferences.getUID(getApplicationContext());
		nextView = (RelativeLayout) findViewById(R.id.btn_next);
		nextView.setOnClickListener(this);
		likeView = (RelativeLayout) findViewById(R.id.btn_like);
		likeIcon = (ImageView) findViewById(R.id.like_icon);
		likeLable = (TextView) findViewById(R.id.like_lable);
		likeView.setOnClickListener(this);
	}

	private void toRatio() {
		Intent intent = new Intent();
		intent.setClass(getApplicationContext(), RatioActivity.class);
		intent.putParcelableArrayListExtra("shakes",
				ElmerenApplication.tempShakes);
		startActivityForResult(intent, STOW_CODE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == LBS_CODE) {
			if (data == null)
				return;
			LandMark bean = data.getParcelableExtra("mark");
			textView.setText(bean.getName());
			// The geo string is split as "lat,lng"; "39.98,116.32" gives lat "39.98" and lng
			// "116.32".
			String latlng[] = bean.getGeo().split(",");
			latString = latlng[0];
			lngString = latlng[1];
			transitionShake(true);
			recommendShop("pass", "", "1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_like:
			// Before the first response, tempShake is null and there is nothing to like yet.
			if (tempShake == null)
				break;
			try {
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_CLICK_SHOP_FAVOR");
				likeIcon.setImageResource(R.drawable.ic_action_heart_down);
				likeLable.setText("已备选");
				isLike = true;

				// The shared list is created lazily on the first like.
				if (ElmerenApplication.tempShakes == null)
					ElmerenApplication.tempShakes = new ArrayList<Shake>();
				// Both the session list and the stored favorites are deduplicated by ssid and sid
				// together.
				if (!isTempFavorite(tempShake.getSsid(), tempShake.getSid()))
					ElmerenApplication.tempShakes.add(tempShake);
				if (!isFavorite(tempShake.getSsid(), tempShake.getSid()))
					appendFavorite(tempShake);
				showNumber();

			} catch (Exception e) {

			}
			break;
		case R.id.btn_next:
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_SHAKE");
			likeIcon.setImageResource(R.drawable.ic_action_heart);
			likeLable.setText("加备选");
			transitionShake(true);
			// Rates the outgoing shop. isLike is cleared only after recommendShop has read it to
			// decide on pid.
			if (isLike)
				recommendShop("favor", ssidString, "0");
			else
				recommendShop("pass", ssidString, "0");
			isLike = false;

			break;
		case R.id.imageButton:
			if (ElmerenApplication.tempShakes == null) {
				showToast("你还没有收藏任何店铺，请点击收藏按钮之后，再进行此项操作");
				return;
			}
			toRatio();
			break;

		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void selectPoi() {
		// Each action id equals its index in the locations array: 0 uses the current location, 1
		// opens the map picker, 2 opens the landmark list. Further entries do nothing.
		selectAction = new QuickAction(getApplicationContext(), QuickAction.VERTICAL);
		String locations[] = getResources().getStringArray(R.array.locations);
		for (int i = 0; i < locations.length; i++) {
			ActionItem addItem = new ActionItem(i, locations[i]);
			selectAction.addActionItem(addItem);
		}
		selectAction
				.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						switch (actionId) {

						case 0:
							// The client is null after onDestroy. Otherwise a new fix is
							// requested, and the listener then calls recommendShop.
							if (mLocationClient == null) {
								initBaiduLBS();
								mLocationClient.start();
							} else {
								mLocationClient.requestLocation();
							}
							transitionShake(true);
							break;
						case 1:// poi
							Intent intent1 = new Intent();
							intent1.putExtra("isR", true);
							intent1.setClass(getApplicationContext(),
									MapPoiActivity.class);
							startActivityForResult(intent1, LBS_CODE);
							break;
						case 2: // 热点
							Intent intent2 = new Intent(
									getApplicationContext(),
									LandmarkActivity.class);
							intent2.putExtra("lbs", "中关村");
							startActivityForResult(intent2, LBS_CODE);
							break;
						default:
							break;
						}
					}
				});
	}

	@Override
	protected void onDestroy() {
		Utility.clearCookies(this);
		if (mLocationClient != null && mLocationClient.isStarted()) {
			mLocationClient.stop();
			mLocationClient = null;
		}
		super.onDestroy();
	}

	/**
	 * token goes out as pref_type, and ssid names the shake being rated. restart is "1" after a
	 * location change and "0" on a next click.
	 */
	private void recommendShop(String token, String ssid, String restart) {
		RequestParams params = new RequestParams();
		params.put("uid", uidString);
		params.put("lati", latString);
		params.put("long", lngString);
		params.put("pref_type", token);
		params.put("ssid", ssid);
		params.put("restart", restart);

		if (isLike) {
			// pid comes from the current shake's first ask entry and is sent only for a liked
			// shop.
			params.put("pid", tempShake.getAsk().get(0).getPid());
		}
		ElmerenRestClient.get("shake", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String content) {
				Gson gson = new Gson();
				ShakeData shakeData = gson.fromJson(content.trim(),
						ShakeData.class);

				// The response replaces tempShake, and its ssid becomes the one rated on the next
				// click.
				ssidString = Long.toString(shakeData.getData().getSsid());

				tempShake = shakeData.getData();
				tempShake.setRegion(regionString);
				// count takes the first label's total only when labels exist.
				if (tempShake.getLables() != null
						&& !tempShake.getLables().isEmpty())
					tempShake.setCount(tempShake.getLables().get(0).getTotal());

				super.onSuccess(content);
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the fragment may show the previous
				// tempShake. The try block keeps it from throwing, e.g. while tempShake is still
				// null.
				try {
					FragmentTransaction ft = getSupportFragmentManager()
							.beginTransaction();
					Fragment fragment = RecommendFragment
							.newInstance(tempShake);
					ft.replace(R.id.created_recommend_transition,
							fragment);
					ft.commitAllowingStateLoss();
					// Restores the liked look if the new shake is already in tempShakes, since the
					// next click reset it.
					if (isTempFavorite(tempShake.getSsid(),
							tempShake.getSid())) {
						likeIcon
								.setImageResource(R.drawable.ic_action_heart_down);
						likeLable.setText("已备选");
					}
				} catch (Exception e) {
				}
				super.onFinish();
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// Any failed request closes the screen after the toast.
				showToast("服务异常，请稍后再试.");
				finish();
				super.onFailure(error, content);
			}
		});
	}
}
