/*
 * Lets the user write a microblog post about a shop and publish it. A shop is chosen first, from
 * an intent extra, a tap in the nearby list or a search result, and then the composer with its
 * photo, check-in, @friend and rating tabs is shown. A location client supplies the coordinates
 * that drive the paged nearby-shop requests and that are also sent with the post. The chosen shop
 * fills sidString, ssidString and annotations, a picked or captured photo fills imagePath, and
 * friends and ratings are appended to edit_update as text. The OK menu item, offered only once a
 * shop is selected, runs UpLoadTask to post everything through SinaAPI, and uploadTimeline then
 * forwards the response to the app's own server, opens MeActivity and finishes.
 */
package com.elmeren.ui.activitys;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elmeren.R;
import com.elmeren.model.ShopPoi;
import com.elmeren.model.ShopPoiList;
import com.elmeren.model.instancecreator.UserInstanceCreator;
import com.elmeren.model.sina.SinaUser;
import com.elmeren.model.sina.SinaUserList;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.adapters.FriendAdapter;
import com.elmeren.ui.adapters.ShopPoiAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.elmeren.utils.SinaAPI;
import com.umeng.analytics.MobclickAgent;
import com.weibo.net.Weibo;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnClickListener so that the four tab buttons registered in initUI share the single
 * onClick switch.
 */
public class UpdateStatusesActivity extends BaseActivity implements OnClickListener {

	/**
	 * Photo-source chooser, built once in imageShow and shown each time the photo tab button is
	 * tapped.
	 */
	AlertDialog dialog;
	//当前位置
	private TextView text_lbs;
	// 照片变量
	private Uri imageCaptureUri;
	// 照片地址
	private String imagePath;

	// 从相册图片
	private static final int PICK_FROM_FILE = 2;
	// 从照相机

	private static final int PICK_FROM_CAMERA = 1;
	/**
	 * Request code for SearchActivity. onActivityResult handles only this code as a shop result
	 * and treats every other code as a photo result, so it must stay different from
	 * PICK_FROM_CAMERA and PICK_FROM_FILE.
	 */
	private static final int Update_CODE = 0;
	/**
	 * Shows 140 minus the text length, which goes negative once the text is longer than 140
	 * characters.
	 */
	private TextView textNumber;
	private RelativeLayout photoLayout;
	private RelativeLayout checkLayout;
	private RelativeLayout circleLayout;
	private RelativeLayout reviewLayout;

	/**
	 * Each tab has four views: a clickable button, a num badge made visible once that tab has
	 * contributed something, a line underline marking the selected tab, and a point icon swapped
	 * between its active and _2 drawables in onClick.
	 */
	private RelativeLayout btnPhoto;
	private ImageView numPhoto;
	private ImageView linePhoto;
	private ImageView pointPhoto;

	private RelativeLayout btnCheckin;
	private ImageView numCheckin;
	private ImageView lineCheckin;
	private ImageView pointCheckin;

	private RelativeLayout btnCircle;
	private ImageView numCircle;
	private ImageView lineCircle;
	private ImageView pointCircle;

	private RelativeLayout btnReview;
	private ImageView numReview;
	private ImageView lineReview;
	private ImageView pointReview;

	/**
	 * Shows the rating being dragged. It is visible only between the start and the end of a seek
	 * bar drag.
	 */
	private TextView toastTextView;
	private TextView serveTextView;
	private TextView tasteTextView;
	private TextView conditionTextView;

	/**
	 * Each bar's maximum is set to the last index of Preferences.REVIEWS, so its progress can be
	 * used directly as an index into that array.
	 */
	private SeekBar seekBarTaste;
	private SeekBar seekBarServe;
	private SeekBar seekBarcondition;

	private ImageView imageShow;
	private EditText edit_update;

	private ListView atListView;
	private PullToRefreshListView topListView;
	private ListView topView;
	private ListView poiListView;
	private PullToRefreshListView poiToRefreshListView;

	private LinearLayout layout;
	/**
	 * Becomes true in selectPoi and is never reset here. onPrepareOptionsMenu adds the OK item
	 * only while it is true.
	 */
	private boolean isLbs=false;
	// sid 商铺id, ssid 位置id
	private String sidString="0";
	/**
	 * These defaults are what goes into the post link and the write request if no shop has been
	 * set through setShow.
	 */
	private String ssidString="-1";
	/**
	 * JSON array holding the single selected shop, built in setShow and sent as the post's
	 * annotations.
	 */
	private String annotations="";
	/**
	 * Read from the "sina_user_profile" preferences in onCreate, falling back to a fixed id. It is
	 * used for the friend request, the post link and the write request.
	 */
	private String uidString="";

	private List<ShopPoi> shopPois;
	private List<SinaUser> sinaUsers;

	private ShopPoiAdapter shopPoiAdapter;
	private FriendAdapter friendAdapter;
	/**
	 * Page of friends that AtTasks requests. Nothing in this class changes it.
	 */
	private int page_at=1;
	/**
	 * Page for showPoi. A pull increments it before the request, a failed request decrements it,
	 * and each location fix resets it to 0.
	 */
	private int page_poi=0;
	//默认坐标
	private String latString="39.9894";
	/**
	 * Sent to showPoi and with the post until the first location fix overwrites them.
	 */
	private String lngString="116.322";
	/**
	 * Created in initBaiduLBS, which has to run before start in onCreate and before stop in
	 * onDestroy. Otherwise these calls would throw on null.
	 */
	private LocationClient mLocationClient = null;
	/**
	 * Set to false when a shop arrives in the intent, and read once by initBaiduLBS to skip the
	 * progress dialog.
	 */
	private boolean isShow =true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, "选择要签到的店铺", true);
		MobclickAgent.onEvent(getApplicationContext(), "TRACK_PAGE_WRITE");
		MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGESIGN_SIGN");
		setContentView(R.layout.activity_update);
		
		
		// The uid must be read before initUI, because initAtListview may start AtTasks, whose
		// background request reads uidString.
		SharedPreferences preferences = getSharedPreferences("sina_user_profile", Context.MODE_PRIVATE);
		uidString = preferences.getString("id", "1000000001");
		// initUI must come before selectPoi, which hides topListView and appends to edit_update.
		// It also creates shopPois, which the location listener clears.
		initUI();
		// A shop passed by the caller skips the picker entirely.
		if (getIntent().getParcelableExtra("poi")!=null) {
			//已选择店铺时不显示加载框
			selectPoi(getIntent().getParcelableExtra("poi"));
			isShow=false;
		}
		// Called after isShow is settled, so the progress dialog opens only when the user still
		// has to pick a shop.
		initBaiduLBS();
		// Fixes arrive through the registered listener, and the first one loads page 0 of nearby
		// shops.
		mLocationClient.start();

	}

	@Override
	protected void onDestroy() {
		// Stops the periodic fixes so the listener no longer touches this activity's views after
		// it is destroyed.
		mLocationClient.stop();
		super.onDestroy();
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// selectPoi calls invalidateOptionsMenu after setting isLbs, which makes this run again
		// and add the OK item.
		if (isLbs) {
			getSupportMenuInflater().inflate(R.menu.menu_record, menu);
		}
		return super.onPrepareOptionsMenu(menu);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_ok:
			// The post is sent with the Weibo singleton. UpLoadTask does the upload off the main
			// thread and then calls uploadTimeline.
			new UpLoadTask().execute(Weibo.getInstance());
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	private void initBaiduLBS() {
		// The dialog opened here is dismissed in showPoi's onFinish, once the first shop request
		// ends.
		if (isShow) {
			Preferences.showProgress(this);	
		}
		

		mLocationClient = new LocationClient(getApplicationContext()); 
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.disableCache(true);
		// Fixes are reported in the coordinate type named here, and those latitude and longitude
		// strings are what the shop request and the post carry.
		option.setCoorType("bd09ll"); 
		option.setPriority(2); 
		option.setProdName("味道日记"); 
		option.setScanSpan(1800000);//30分钟更新一次 
		mLocationClient.setLocOption(option); 
		//注册监听函数
		BDLocationListener locationListener =new BDLocationListener() {

			@Override
			public void onReceivePoi(BDLocation location) {
			}

			@Override
			public void onReceiveLocation(BDLocation location) {		
				// A null fix is ignored, which keeps the previous coordinates and the current shop
				// list.
				if (location != null){
					MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGESIGN_REFR");
					MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_SELECT_ADDR");
					// Each fix replaces the coordinates sent with the post and loads the nearby
					// shops from page 0 again.
					page_poi=0;
					shopPois.clear();
					latString=Double.toString(location.getLatitude());
					lngString=Double.toString(location.getLongitude());
					text_lbs.setText(location.getAddrStr());

					// The onFinish handler of this request dismisses the progress dialog and
					// redraws both shop lists.
					showPoi();
				}
			}

		};

		mLocationClient.registerLocationListener(locationListener); 
	}

	private void imageShow() {
		// The order matters: the click handler treats index 0 as the camera and any other index as
		// the gallery.
		String[] items = new String[] {

				"拍照",

				"相册选取" };

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,android.R.layout.select_dialog_item,items);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("选择照片");
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) { 
				if (item == 0) {
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// The file is named with the current time in milliseconds so that each capture
					// goes to a new file in the external storage root.
					File file = new File(Environment.getExternalStorageDirectory(),"tmp_avatar_" + System.currentTimeMillis() + ".jpg");
					// Kept in the field because the camera returns no URI. onActivityResult reads
					// the photo path from this field.
					imageCaptureUri = Uri.fromFile(file);
					try {
						intent.putExtra(MediaStore.EXTRA_OUTPUT,imageCaptureUri);
						intent.putExtra("return-data", true);
						startActivityForResult(intent, PICK_FROM_CAMERA);
					} catch (Exception e) {
						e.printStackTrace();
					}
					dialog.cancel();
				} else {
					Intent intent = new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(intent,"Complete action using"), PICK_FROM_FILE);
				}
			}
		});
		dialog = builder.create();
		// Found here because initUI calls this method. onActivityResult puts the decoded preview
		// into this view.
		imageShow=(ImageView) findViewById(R.id.image_show);


	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result changes nothing, so an earlier photo or shop stays in place.
		if (resultCode==RESULT_OK) {
			// The search screen returns its shop under "poi", and that shop goes through the same
			// selectPoi path as a list tap.
			if (requestCode==Update_CODE&&data!=null) {
				selectPoi(data.getParcelableExtra("poi"));				
			}else {
				Bitmap bitmap = null;
				BitmapFactory.Options options=new BitmapFactory.Options();
				// The decoder rounds this down to a power of two, so 6 acts as 4: a 3000x2400
				// photo previews at 750x600. Only the preview is shrunk, and imagePath still
				// points to the full-size file for upload.
				options.inSampleSize=6;
				if (requestCode == PICK_FROM_FILE) {
					imageCaptureUri = data.getData();
					// When the media query yields no path, the URI's own path is used instead.
					imagePath = getRealPathFromURI(imageCaptureUri);
					if (imagePath == null) {
						imagePath = imageCaptureUri.getPath();

					}
					if (imagePath!=null) {							
						bitmap = BitmapFactory.decodeFile(imagePath,options);
					}


				}else {
					// For the camera, the photo was written to the file given as EXTRA_OUTPUT, not
					// to the returned intent. Its path is kept only now that a photo was taken.
					imagePath=imageCaptureUri.getPath();
					bitmap = BitmapFactory.decodeFile(imagePath,options);
				}
				// A null bitmap, from a file that could not be decoded, leaves the preview empty.
				imageShow.setImageBitmap(bitmap);
				// The photo badge marks that the post now has an image.
				if (!numPhoto.isShown()) {
					numPhoto.setVisibility(View.VISIBLE);
				}
			}			                            
			super.onActivityResult(requestCode, resultCode, data);
		}
	}


	/**
	 * Looks up the file path of a content URI through its MediaStore DATA column. It returns null
	 * when the query gives no cursor. managedQuery ties the cursor to this activity's lifecycle.
	 */
	public String getRealPathFromURI(Uri contentUri) {
		String res = null;
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(contentUri, proj, null, null, null);
		if (null!=cursor) {
			int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			cursor.moveToFirst();
			res = cursor.getString(column_index);
		}

		return res;
	}

	private void initUI() {
		// This is the composer container, which selectPoi makes visible once a shop is chosen.
		layout=(LinearLayout) findViewById(R.id.content);
		toastTextView =(TextView)findViewById(R.id.toast_text);
		textNumber = (TextView)findViewById(R.id.text_number);
		edit_update=(EditText) findViewById(R.id.edit_update);
		edit_update.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// With 150 characters, the toast is shown and the counter reads -10. Typing is not
				// blocked.
				if (s.length()>140) {
					showToast("你的输入已经超过了微博限制");	
				}
				textNumber.setText(Integer.toString(140-s.length()));
			}
		});
		//照片
		photoLayout=(RelativeLayout) findViewById(R.id.photo_layout);
		//签到
		checkLayout=(RelativeLayout) findViewById(R.id.checkin_layout);
		//@好友
		circleLayout=(RelativeLayout) findViewById(R.id.circle_layout);
		//评论
		reviewLayout=(RelativeLayout) findViewById(R.id.review_layout);

		// photo_button
		btnPhoto=(RelativeLayout) findViewById(R.id.btn_photo);
		btnPhoto.setOnClickListener(this);
		numPhoto=(ImageView) findViewById(R.id.num_photo);
		linePhoto=(ImageView) findViewById(R.id.line_photo);
		// Sets the starting underline state: the photo underline hidden and the review underline
		// shown.
		linePhoto.setVisibility(View.GONE);
		pointPhoto=(ImageView) findViewById(R.id.point_photo);

		btnCheckin=(RelativeLayout) findViewById(R.id.btn_checkin);
		btnCheckin.setOnClickListener(this);
		numCheckin=(ImageView) findViewById(R.id.num_checkin);
		lineCheckin=(ImageView) findViewById(R.id.line_checkin);
		pointCheckin=(ImageView) findViewById(R.id.point_checkin);

		btnCircle=(RelativeLayout) findViewById(R.id.btn_circle);
		btnCircle.setOnClickListener(this);
		numCircle=(ImageView) findViewById(R.id.num_circle);
		lineCircle=(ImageView) findViewById(R.id.line_circle);
		pointCircle=(ImageView) findViewById(R.id.point_circle);

		btnReview=(RelativeLayout) findViewById(R.id.btn_review);
		btnReview.setOnClickListener(this);
		numReview=(ImageView) findViewById(R.id.num_review);
		lineReview=(ImageView) findViewById(R.id.line_review);
		lineReview.setVisibility(View.VISIBLE);
		pointReview=(ImageView) findViewById(R.id.point_review);
		text_lbs=(TextView) findViewById(R.id.text_lbs);

		// Builds the photo dialog and the three input sections. shopPois and sinaUsers exist only
		// after this call.
		imageShow();
		initPoiListView();
		initAtListview();
		initSeekBar();
	}

	private void initSeekBar() {
		tasteTextView=(TextView) findViewById(R.id.text_taste_lable);
		serveTextView=(TextView) findViewById(R.id.text_serve_lable);
		conditionTextView=(TextView) findViewById(R.id.text_condition_lable);

		seekBarTaste=(SeekBar) findViewById(R.id.seekbar_taste);
		// With N labels in REVIEWS, progress runs from 0 to N-1, and each value indexes a label.
		seekBarTaste.setMax(Preferences.REVIEWS.length-1);
		// Returning false leaves the touch to the seek bar's own handling.
		seekBarTaste.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		seekBarTaste.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!numReview.isShown()) {
					numReview.setVisibility(View.VISIBLE);
				}
				// Each release appends another taste entry with a trailing comma, so dragging
				// twice adds two entries to the text.
				edit_update.getText().append("口味").append(Preferences.REVIEWS[seekBar.getProgress()]).append(",");
				toastTextView.setVisibility(View.GONE);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				// Shown for the length of the drag and hidden again in onStopTrackingTouch.
				toastTextView.setVisibility(View.VISIBLE);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				tasteTextView.setText(Preferences.REVIEWS[progress]);
				toastTextView.setText("口味"+Preferences.REVIEWS[progress]);
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEDP_DP");
			}
		});

		seekBarServe= (SeekBar) findViewById(R.id.seekbar_serve);
		seekBarServe.setMax(Preferences.REVIEWS.length-1);
		seekBarServe.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		seekBarServe.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!numReview.isShown()) {
					numReview.setVisibility(View.VISIBLE);
				}
				// Appends a service entry the same way as the taste bar does, once per release.
				edit_update.getText().append("服务").append(Preferences.REVIEWS[seekBar.getProgress()]).append(",");
				toastTextView.setVisibility(View.GONE);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				toastTextView.setVisibility(View.VISIBLE);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				serveTextView.setText(Preferences.REVIEWS[progress]);
				toastTextView.setText("服务"+Preferences.REVIEWS[progress]);
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEDP_DP");
			}
		});

		seekBarcondition=(SeekBar) findViewById(R.id.seekbar_condition);
		seekBarcondition.setMax(Preferences.REVIEWS.length-1);
		seekBarcondition.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});
		seekBarcondition.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
				if (!numReview.isShown()) {
					numReview.setVisibility(View.VISIBLE);
				}
				// Appends an environment entry the same way as the other two bars.
				edit_update.getText().append("环境").append(Preferences.REVIEWS[seekBar.getProgress()]).append(",");
				toastTextView.setVisibility(View.GONE);
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
				toastTextView.setVisibility(View.VISIBLE);
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEDP_DP");
				conditionTextView.setText(Preferences.REVIEWS[progress]);
				toastTextView.setText("环境"+Preferences.REVIEWS[progress]);
			}
		});
	}

	private void initAtListview() {
		atListView=(ListView) findViewById(R.id.pull_at_list);
		atListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The list has no header views, so the tap position indexes the adapter directly.
				SinaUser user=friendAdapter.getItem(position);
				// Appends "@name " to the post text. Tapping the same friend again appends a
				// second mention.
				edit_update.getText().append("@").append(user.getScreen_name()).append(" ");
				if (!numCircle.isShown()) {
					numCircle.setVisibility(View.VISIBLE);
				}
			}
		});
		// The adapter holds this same list object, so parseJson and AtTasks add to it and then
		// notify the adapter.
		sinaUsers=new ArrayList<SinaUser>();
		friendAdapter=new FriendAdapter(getApplicationContext(), sinaUsers);
		atListView.setAdapter(friendAdapter);
		friendAdapter.notifyDataSetChanged();

		// The network is asked only when the cached friends file is missing or empty. Otherwise
		// the cached JSON fills the list.
		String json=Preferences.readFlie(getApplicationContext(), "sina_friends_file");
		if (json==null||"".equals(json)) {
			new AtTasks().execute(Weibo.getInstance());
		}else {
			parseJson(json);
		}
	}

	private void setShow(ShopPoi poi) {
		// Stamps the app version onto the shop before it is serialized, so that the annotation
		// carries it.
		poi.setVersion(Preferences.getVersionName(getApplicationContext()));
		sidString =Long.toString(poi.getSid());
		ssidString=Long.toString(poi.getSsid());
		// Appends "#shop name#" to the text. Each call appends again, including each tap in the
		// check-in list.
		edit_update.getText().append("#").append(poi.getSnm()).append("#");
		if (!numCheckin.isShown()) {
			numCheckin.setVisibility(View.VISIBLE);
		}
		Gson gson=new Gson();
		List<ShopPoi> list=new ArrayList<ShopPoi>();
		list.add(poi);
		// The list type makes Gson write a JSON array with a single element instead of a bare
		// object.
		Type listType = new TypeToken<ArrayList<ShopPoi>>(){}.getType();
		annotations=gson.toJson(list, listType);
	}

	private void showHead(ListView listView) {

		// Inflates the search header for a list. Its button opens SearchActivity with "up" set,
		// and the chosen shop comes back in onActivityResult under Update_CODE.
		View headView = LayoutInflater.from(this).inflate(
				R.layout.head_lbs_search, null);
		// 添加搜索头部到列表
		Button button=(Button) headView.findViewById(R.id.button);
		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(getApplicationContext(), SearchActivity.class);
				intent.putExtra("up", true);
				startActivityForResult(intent, Update_CODE);			
			}
		});
		// Added as not selectable. Because of this header, positions in the picker's click handler
		// are offset from adapter indexes.
		listView.addHeaderView(headView, null, false);
	}
	/**
	 * Switches from the shop picker to the composer, records the shop through setShow, enables the
	 * OK item and renames the title. Any exception thrown here is caught and dropped.
	 * invalidateOptionsMenu requires API 11, which the lint suppression covers.
	 */
	@SuppressLint("NewApi")
	private void selectPoi(ShopPoi poi){
		try {
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_PAGE_SHOPNAME");
			topListView.setVisibility(View.GONE);
			layout.setVisibility(View.VISIBLE);
			setShow(poi);
			isLbs=true;
			
			ActionBar actionBar=getSupportActionBar();
			backTitle(actionBar, "记录美食", false);
			invalidateOptionsMenu();
		} catch (Exception e) {

		}

	}
	private void initPoiListView() {
		topListView=(PullToRefreshListView) findViewById(R.id.top_poi_list);
		topView=topListView.getRefreshableView();
		topView.setDividerHeight(Preferences.dip2px(getApplicationContext(), 0.5f));
		showHead(topView);
		topListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The 2 subtracted accounts for the rows ahead of the shops in this list, among
				// them the search header from showHead.
				selectPoi(shopPoiAdapter.getItem(position-2));

			}
		});

		poiToRefreshListView=(PullToRefreshListView) findViewById(R.id.pull_poi_list);
		poiToRefreshListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Records another shop with setShow only. The composer is already visible here,
				// and its sid, ssid and annotations are replaced.
				setShow(shopPoiAdapter.getItem(position-1));
			}
		});
		poiToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A pull loads the next page and appends it. It does not reload the current page.
				page_poi++;
				showPoi();

			}
		});
		topListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {

				page_poi++;
				showPoi();

			}
		});

		// Both pull lists share this list and adapter, so a loaded page appears in the picker and
		// in the check-in tab.
		shopPois=new ArrayList<ShopPoi>();
		shopPoiAdapter=new ShopPoiAdapter(getApplicationContext(), shopPois);
		poiListView=poiToRefreshListView.getRefreshableView();
		poiListView.setAdapter(shopPoiAdapter);
		topView.setAdapter(shopPoiAdapter);
		shopPoiAdapter.notifyDataSetChanged();

	}
	@Override
	public void onClick(View v) {
		// Each case marks one tab as active, through its point drawable, underline and panel, and
		// hides the other three. The photo case also opens the source dialog.
		switch (v.getId()) {
		case R.id.btn_checkin:
			pointPhoto.setImageDrawable(getResources().getDrawable(R.drawable.post_btn01_2));
			pointCheckin.setImageDrawable(getResources().getDrawable(R.drawable.post_btn02));
			pointCircle.setImageDrawable(getResources().getDrawable(R.drawable.post_btn03_2));	
			pointReview.setImageDrawable(getResources().getDrawable(R.drawable.post_btn04_2));

			linePhoto.setVisibility(View.GONE);
			lineCheckin.setVisibility(View.VISIBLE);
			lineCircle.setVisibility(View.GONE);
			lineReview.setVisibility(View.GONE);

			photoLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.VISIBLE);
			circleLayout.setVisibility(View.GONE);
			reviewLayout.setVisibility(View.GONE);


			break;
		case R.id.btn_photo:
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_CLICK_SHOP_CAM");
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEDP_DP");
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_CLICK_PICTURE");
			pointPhoto.setImageDrawable(getResources().getDrawable(R.drawable.post_btn01));
			pointCheckin.setImageDrawable(getResources().getDrawable(R.drawable.post_btn02_2));
			pointCircle.setImageDrawable(getResources().getDrawable(R.drawable.post_btn03_2));	
			pointReview.setImageDrawable(getResources().getDrawable(R.drawable.post_btn04_2));

			linePhoto.setVisibility(View.VISIBLE);
			lineCheckin.setVisibility(View.GONE);
			lineCircle.setVisibility(View.GONE);
			lineReview.setVisibility(View.GONE);

			photoLayout.setVisibility(View.VISIBLE);
			checkLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.GONE);
			reviewLayout.setVisibility(View.GONE);

			dialog.show();
			break;
		case R.id.btn_review:
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEDP_DP");
			pointPhoto.setImageDrawable(getResources().getDrawable(R.drawable.post_btn01_2));
			pointCheckin.setImageDrawable(getResources().getDrawable(R.drawable.post_btn02_2));
			pointCircle.setImageDrawable(getResources().getDrawable(R.drawable.post_btn03_2));	
			pointReview.setImageDrawable(getResources().getDrawable(R.drawable.post_btn04));

			linePhoto.setVisibility(View.GONE);
			lineCheckin.setVisibility(View.GONE);
			lineCircle.setVisibility(View.GONE);
			lineReview.setVisibility(View.VISIBLE);

			photoLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.GONE);
			reviewLayout.setVisibility(View.VISIBLE);

			break;
		case R.id.btn_circle:
			MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_PAGEAT_AT");
			pointPhoto.setImageDrawable(getResources().getDrawable(R.drawable.post_btn01_2));
			pointCheckin.setImageDrawable(getResources().getDrawable(R.drawable.post_btn02_2));
			pointCircle.setImageDrawable(getResources().getDrawable(R.drawable.post_btn03));	
			pointReview.setImageDrawable(getResources().getDrawable(R.drawable.post_btn04_2));

			linePhoto.setVisibility(View.GONE);
			lineCheckin.setVisibility(View.GONE);
			lineCircle.setVisibility(View.VISIBLE);
			lineReview.setVisibility(View.GONE);

			photoLayout.setVisibility(View.GONE);
			checkLayout.setVisibility(View.GONE);
			circleLayout.setVisibility(View.VISIBLE);
			reviewLayout.setVisibility(View.GONE);


			break;
		}

	}
	/**
	 * Loads one page of nearby shops around the latest fix (the default coordinates before the
	 * first), using page_poi as the page number. The first call sends page 0.
	 */
	private void showPoi(){

		// Sends the current coordinates and page_poi. For example, the third pull after a fix,
		// with no failures, sends page 3.
		RequestParams params=new RequestParams();
		params.put("lati", latString);
		params.put("long", lngString);
		params.put("page", Integer.toString(page_poi));


		ElmerenRestClient.get("local", params,new AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {
				// Runs on the main thread after the response. It redraws the shared adapter so
				// that rows added in onSuccess appear, and it ends the refresh animation on both
				// lists.
				Preferences.dismissProgress(UpdateStatusesActivity.this);			
				shopPoiAdapter.notifyDataSetChanged();
				poiToRefreshListView.onRefreshComplete();
				topListView.onRefreshComplete();
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				
				ShopPoiList shopPoiList=ShopPoiList.initializeShopPoiList(content);
				List<ShopPoi> pois=shopPoiList.getData().getShops();
				// Appends to the shared list, so the pages since the last fix build up.
				shopPois.addAll(pois);

				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The page was not loaded, so the next pull asks for it again.
				page_poi--;
				super.onFailure(error, content);
			}

		});
	}	

	private void parseJson(String json) {
		// The parsed users are appended after any already in the list.
		List<SinaUser> users=parseJsonList(json);
		sinaUsers.addAll(users);
		friendAdapter.notifyDataSetChanged();

	}
	private ArrayList<SinaUser> parseJsonList(String json) {
		Type listType = new TypeToken<ArrayList<SinaUser>>(){}.getType();
		// UserInstanceCreator is registered for the list type, and Gson uses it when it builds the
		// result.
		Gson gson=new GsonBuilder().registerTypeAdapter(listType, new UserInstanceCreator()).create();

		return  gson.fromJson(json, listType);
	}
	/**
	 * Fetches page page_at of the user's friends in the background. The raw response is parsed on
	 * the main thread.
	 */
	class AtTasks extends AsyncTask<Weibo, Integer, String>{
		@Override
		protected String doInBackground(Weibo... params) {
			// "100" and "0" are passed as they are next to page_at.
			return SinaAPI.getSinaFriends(getApplicationContext(), params[0], uidString, 
					Integer.toString(page_at), "100", "0");
		}
		@Override
		protected void onPostExecute(String result) {
			// A failed request (null) adds nobody.
			if (result!=null) {
				SinaUserList list=SinaUserList.newUserList(result);
				sinaUsers.addAll(list.getUsers());
				friendAdapter.notifyDataSetChanged();
			}
			super.onPostExecute(result);
		}
	}

	/**
	 * Shows progress, uploads the post in the background and hands the response to uploadTimeline
	 * on the main thread.
	 */
	class UpLoadTask extends AsyncTask<Weibo, Integer, String>{

		@Override
		protected void onPreExecute() {
			Preferences.showProgress(UpdateStatusesActivity.this);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Weibo... params) {
			// The text gets a suffix with a link that carries the shop ids and the uid, so readers
			// of the post can open the shop page.
			String sinaApiString=" 来自@味道日记，详情：http://app.tastediary.example/webapp/html/MS_shop_judgeClient.php?sid="+
					sidString+"&ssid="+ssidString+"&aid="+uidString;

			// imagePath stays null unless a photo was picked or taken. latString and lngString are
			// the last fix or the defaults.
			return SinaAPI.statusesUpload(getApplicationContext(), params[0],
					edit_update.getText().toString()+sinaApiString, latString ,lngString,annotations,imagePath);
		}

		@Override
		protected void onPostExecute(String result) {			
			// The progress dialog from onPreExecute stays open until uploadTimeline's request
			// finishes.
			uploadTimeline(result);
			super.onPostExecute(result);
		}
	}

	/**
	 * Reports the post to the app's server, passing the upload response under "json" together with
	 * the uid and the shop ids.
	 */
	private void uploadTimeline(String result) {	
		MobclickAgent.onEvent(getApplicationContext(), "TRACK_WB_SENT");	
		RequestParams  params=new RequestParams();
		params.put("uid", uidString);

		params.put("json", result);

		params.put("sid", sidString);
		params.put("ssid", ssidString);

		ElmerenRestClient.get("write", params,new  AsyncHttpResponseHandler() {

			@Override
			public void onFinish() {	
				// Closes the progress dialog, shows the toast, opens MeActivity and finishes this
				// activity, so the composer is left once the request ends.
				Preferences.dismissProgress(UpdateStatusesActivity.this);		
				showToast("发布成功");
				Intent intent =new Intent(getApplicationContext(), MeActivity.class);
				// 清理时间线缓存
				Preferences.saveFlie(getApplicationContext(), "profile_timeline_flie", "");
				startActivity(intent);
				finish();
				super.onFinish();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
			}


		});
	}


}
