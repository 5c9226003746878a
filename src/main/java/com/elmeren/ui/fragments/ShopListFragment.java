/*
 * Shows a paged, filterable list of shops loaded from the "onpage" endpoint, with an optional bar
 * naming a user whose fids narrow the results. newInstance packs the request parameters and a
 * cache flag, and onCreate unpacks them. onCreateView builds the views and then either restores
 * the list saved by onDestroy or calls showShopList. showShopList sends every field of the shared
 * oxyParameter, and setShopLables appends the parsed page to shops, the list the adapter draws
 * from. Pulling the list requests the next page, while a cuisine, price or distance choice, or
 * closing the bar, resets page to 0, clears shops and reloads.
 */
package com.elmeren.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.elmeren.ElmerenApplication;
import com.elmeren.R;
import com.elmeren.model.Lable;
import com.elmeren.model.OxyParameter;
import com.elmeren.model.Shop;
import com.elmeren.model.ShopList;
import com.elmeren.ui.activitys.ShopInfoActivity;
import com.elmeren.ui.adapters.ShopAdapter;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshBase;
import com.elmeren.ui.widget.pulltorefresh.library.PullToRefreshListView;
import com.elmeren.ui.widget.quickaction.ActionItem;
import com.elmeren.ui.widget.quickaction.QuickAction;
import com.elmeren.utils.ElmerenRestClient;
import com.elmeren.utils.Preferences;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopListFragment extends Fragment implements View.OnClickListener {
	/**
	 * Data
	 */
	private OxyParameter oxyParameter;
	/**
	 * Number of the last page requested, mirrored as a string in oxyParameter's page. It is raised
	 * before a pull's request and lowered again when that request fails.
	 */
	private long page = 0;
	/**
	 * When true, onCreateView first tries the shop list saved by onDestroy instead of asking the
	 * server.
	 */
	private boolean is_cache = false;
	//Ask UI
	private RelativeLayout ask_Layout;
	private ImageView ask_user_icon;
	private TextView ask_user_name;
	private RelativeLayout ask_zanLayout;
	private ImageView zan_ImageView;
	private ImageView close_ImageView;
	//List
	private PullToRefreshListView mPullToRefreshListView;
	private ListView actualListView;
	/**
	 * Data
	 */
	private List<Shop> shops;
	/**
	 * Adapter over the shops list. Every shops.clear is followed by notifyDataSetChanged, and
	 * appended pages are shown once onFinish notifies it.
	 */
	private ShopAdapter shopAdapter;

	private TextView cuisine;
	private TextView price;
	private TextView distance;

	/**
	 * Drop-down menus for the three filter labels; each item's id is its index in the matching
	 * Preferences array.
	 */
	private QuickAction cuisineAction;
	private QuickAction priceAction;
	private QuickAction distanceAction;

	private void initAskUI(View view){
		ask_Layout = (RelativeLayout)view.findViewById(R.id.ask_layout);
		ask_user_icon = (ImageView)view.findViewById(R.id.ask_icon);
		ask_user_name = (TextView)view.findViewById(R.id.ask_name);
		ask_zanLayout = (RelativeLayout)view.findViewById(R.id.zan);
		ask_zanLayout.setOnClickListener(this);
		zan_ImageView = (ImageView)view.findViewById(R.id.zan_icon);
		close_ImageView = (ImageView)view.findViewById(R.id.ask_close);
		close_ImageView.setOnClickListener(this);
	}
	/**
	 * Shows the bar with the icon and name taken from oxyParameter; initUI calls it only when
	 * isZan finds fids.
	 */
	private void setAskUI(OxyParameter oxyParameter){
		ask_Layout.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(oxyParameter.getIconString(), ask_user_icon);
		ask_user_name.setText(oxyParameter.getUser_name());
	}
	
	/**
	 * Arguments travel in a Bundle under "oxyparameter" and "cache", the keys onCreate reads back.
	 */
	public static ShopListFragment newInstance(OxyParameter oxyParameter,boolean is_cache){
		ShopListFragment shopListFragment = new ShopListFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("oxyparameter", oxyParameter);
		bundle.putBoolean("cache", is_cache);
		shopListFragment.setArguments(bundle);
		return shopListFragment;
	}
	
	/**
	 * Must run before initCuisine, initPrice and initDistance, which set text on the three filter
	 * labels found here.
	 */
	private void initUI(View view){
		initAskUI(view);
		if (isZan(oxyParameter)) {
			setAskUI(oxyParameter);
		}
		cuisine = (TextView)view.findViewById(R.id.cuisine);
		cuisine.setOnClickListener(this);
		price = (TextView)view.findViewById(R.id.price);
		price.setOnClickListener(this);
		distance = (TextView)view.findViewById(R.id.distance);
		distance.setOnClickListener(this);
	}
	
	/**
	 * True only for a non-null, non-empty fids string, so both null and "" leave the bar hidden.
	 */
	private boolean isZan(OxyParameter oxyParameter){
		 String string = oxyParameter.getFids();
		 if (string == null||"".equals(string)) {
			return false;
		}else {
			return true;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Bundle bundle=getArguments();
		if(bundle!=null){
			oxyParameter = bundle.getParcelable("oxyparameter");
			// The page string must be numeric, since Long.valueOf throws NumberFormatException
			// otherwise.
			page = Long.valueOf(oxyParameter.getPage());
			is_cache = bundle.getBoolean("cache");
		}		
		super.onCreate(savedInstanceState);
	}
	
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View view = inflater.inflate(R.layout.fragment_shop_list, container, false);
		
		initUI(view);
		
		initCuisine();
		initPrice();
		initDistance();
		
		
		mPullToRefreshListView = (PullToRefreshListView)view.findViewById(R.id.shop_list);
		mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// The listener's positions run one ahead of the adapter's, so position 1 opens
				// shop 0.
				intent.putExtra("shop", shopAdapter.getItem(position-1));
				ElmerenApplication.isFavor = false;
				intent.setClass(getActivity(),ShopInfoActivity.class);
				startActivity(intent);
			}
		});
		// Set a listener to be invoked when the list should be refreshed.
		mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(final PullToRefreshBase<ListView> refreshView) {
	        	// A pull appends the next page. page goes up first so that the request and the
	        	// analytics event both carry the new number, and onFailure steps it back.
	        	page++;
	        	oxyParameter.setPage(Long.toString(page));
	        	showShopList(oxyParameter);
	        	Map<String, String> map = new HashMap<String, String>();
	        	map.put("page", Long.toString(page));
	        	map.put("type", "SHOP");		        	
	        	MobclickAgent.onEvent(getActivity(), "TRACK_SHOPLIST_PAGE_NO",map);
			}
		});

		actualListView = mPullToRefreshListView.getRefreshableView();
		shops = new ArrayList<Shop>();
		shopAdapter = new ShopAdapter(getActivity(), shops);
		actualListView.setAdapter(shopAdapter);
		shopAdapter.notifyDataSetChanged();
		//set items
		if (is_cache) {
			String temp = Preferences.readFlie(getActivity(), "shop_list_file");
			if (temp != null && !"".equals(temp)) {
				Type type = new TypeToken<ArrayList<Shop>>(){}.getType();
				Gson gson = new Gson();
				List<Shop> shops_cache = gson.fromJson(temp, type);
				shops.addAll(shops_cache);
				shopAdapter.notifyDataSetChanged();
			}else {
				showShopList(oxyParameter);
			}
			
		}else {
			showShopList(oxyParameter);
		}
	
		return view;
	}
	
	private void setShopLables(String shop_list_string){
		// The response is read twice: ShopList gives the shops under data, and a raw JSONObject
		// gives data.labels, a map from a shop's id to its labels.
		ShopList shopList = ShopList.initializeShopList(shop_list_string);
		List<Shop> sub_shops = shopList.getData().getShops();
		try {
			JSONObject ids_lables = new JSONObject(shop_list_string).getJSONObject("data").getJSONObject("labels");
			//parse
			Type type = new TypeToken<Map<Long,ArrayList<Lable>>>(){}.getType();
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization().create();
			// Gson reads the string keys as Long, so key "12" matches a shop whose getIc() is 12;
			// a shop with no entry gets null from getLables.
			Map<Long,ArrayList<Lable>> lables = gson.fromJson(ids_lables.toString(), type);
			for (Shop shop : sub_shops) {
				shop.setLables(getLables(lables.get(shop.getIc())));
			}
			// Shops are appended only after their labels are set. A JSONException leaves shops
			// unchanged, and the adapter is notified later in onFinish.
			shops.addAll(sub_shops);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Keeps "全部", which the shop page always reads, and the other labels whose total is above 4,
	 * so 5 passes and 4 is dropped. A null input gives null, and a list with no passing label
	 * gives an empty list.
	 */
	private ArrayList<Lable> getLables(List<Lable> sub_lables){
		ArrayList<Lable> lables = null;
		if (sub_lables == null) {
			lables = null;
		}else {
			lables = new ArrayList<Lable>();
			for (Lable lable : sub_lables) {
				if (lable.getTotal() > 4 || "全部".equals(lable.getLabel().trim())) {
					lables.add(lable);
				}
			}
		}
		
		return lables;
	}
	
	
	/**
	 * Builds the query from oxyParameter's current fields, so callers set page and filters on it
	 * first. Results are appended to shops and never replace what is already there.
	 */
	private void showShopList(OxyParameter oxyParameter){
		RequestParams requestParams = new RequestParams();
		requestParams.put("uid", oxyParameter.getUid());
		requestParams.put("lati", oxyParameter.getLati());
		requestParams.put("long", oxyParameter.getLngi());
		requestParams.put("page", oxyParameter.getPage());
		requestParams.put("distance", oxyParameter.getDistance());
		requestParams.put("favor", oxyParameter.getFavor());
		requestParams.put("price", oxyParameter.getPrice());
		// fids is left out when null, which is how closing the bar drops that filter.
		if(oxyParameter.getFids() != null){
			requestParams.put("fids", oxyParameter.getFids());	
		}
		ElmerenRestClient.get("onpage", requestParams, new AsyncHttpResponseHandler(){

			@Override
			public void onFinish() {
				// onFinish follows both success and failure, so the adapter refresh, the end of
				// the pull indicator and the progress dismissal happen either way.
				MobclickAgent.onEventEnd(getActivity(), "TRACK_SHOPLIST_PAGE_TM");
				shopAdapter.notifyDataSetChanged();
				mPullToRefreshListView.onRefreshComplete();
				Preferences.dismissProgress(getActivity());
				super.onFinish();
			}

			@Override
			public void onStart() {
				MobclickAgent.onEventBegin(getActivity(), "TRACK_SHOPLIST_PAGE_TM");
				// A blocking progress shows only when the list is empty, as on a first load or
				// after a filter reset; a later page relies on the pull indicator alone.
				if (shops.isEmpty()) {
					Preferences.showProgress(getActivity());
				}
				super.onStart();
			}

			@Override
			public void onSuccess(String content) {
				try {
					// Any exception while parsing is swallowed, so a malformed page adds nothing
					// and the list keeps its old rows.
					setShopLables(content);
				} catch (Exception e) {
				}
				
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				// The page was not loaded, so the next pull asks for it again.
				page--;
				oxyParameter.setPage(Long.toString(page));
				super.onFailure(error, content);
			}
			
		});
	}
	
	void initPrice(){
		
		  priceAction = new QuickAction(getActivity(), QuickAction.VERTICAL);
		    // Item ids are the indexes into Preferences.PRICE, and the chosen id is what gets sent
		    // as price.
		    for (int i = 0; i < Preferences.PRICE.length ; i++) {
		        ActionItem actionItem=new ActionItem(i,Preferences.PRICE[i]);
		        priceAction.addActionItem(actionItem);
		        }
		    // The label starts with the title saved under "price" in the "shop_fliter"
		    // preferences, or with "任意价位" when none is saved.
		    price.setText(getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).getString("price", "任意价位"));
		    priceAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					MobclickAgent.onEvent(getActivity(), "TRACK_SELECT_JIAWEI");
					ActionItem tempItem=priceAction.getActionItem(pos);
			        price.setText(tempItem.getTitle());
			        oxyParameter.setPrice(Integer.toString(actionId));
			        getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).edit().putString("price", tempItem.getTitle()).commit();
			        // A new filter starts over: page 0, an emptied list shown at once, then a
			        // fresh request.
			        page = 0;
			        oxyParameter.setPage("0");
			        shops.clear();
			        shopAdapter.notifyDataSetChanged();
			        showShopList(oxyParameter);
				}
			});
	}
	void initDistance(){
		  distanceAction = new QuickAction(getActivity(), QuickAction.VERTICAL);
		    for (int i = 0; i < Preferences.DISTANCE.length ; i++) {
		        ActionItem actionItem=new ActionItem(i,Preferences.DISTANCE[i]);
		        distanceAction.addActionItem(actionItem);
		        }
		    // Stored titles carry the "米" suffix, so the default "1000米" has the same form. Unlike
		    // price and cuisine, the title itself, not the id, is sent as distance.
		    distance.setText(getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).getString("distance", "1000"+"米"));
		    distanceAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					MobclickAgent.onEvent(getActivity(), "TRACK_SELECT_FANWEI");
					ActionItem tempItem=distanceAction.getActionItem(pos);
			        distance.setText(tempItem.getTitle()+"米");
			        oxyParameter.setDistance(tempItem.getTitle());
			        getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).edit().putString("distance", tempItem.getTitle()+"米").commit();
			        page = 0;
			        oxyParameter.setPage("0");
			        shops.clear();
			        shopAdapter.notifyDataSetChanged();
			        showShopList(oxyParameter);
				}
			});
	}
	void initCuisine(){
		
		cuisineAction=new QuickAction(getActivity(), QuickAction.VERTICAL);

	    for (int i = 0; i < Preferences.CUISINE.length ; i++) {
	        ActionItem actionItem=new ActionItem(i,Preferences.CUISINE[i]);
	        cuisineAction.addActionItem(actionItem);
	        }
	    
	    cuisine.setText(getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).getString("cuisine", "菜系不限"));

	    cuisineAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			
			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				MobclickAgent.onEvent(getActivity(), "TRACK_SELECT_CAIXI");
				ActionItem tempItem=cuisineAction.getActionItem(pos);
		        cuisine.setText(tempItem.getTitle());
		        getActivity().getSharedPreferences("shop_fliter", Context.MODE_PRIVATE).edit().putString("cuisine", tempItem.getTitle()).commit();
		        // Cuisine is sent as favor, using the item's index into Preferences.CUISINE.
		        oxyParameter.setFavor(Integer.toString(actionId));
		        page = 0;
		        oxyParameter.setPage("0");
		        shops.clear();
		        shopAdapter.notifyDataSetChanged();
		        showShopList(oxyParameter);
			}
		});
	}

	@SuppressLint("CommitTransaction")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ask_close:
			// Clearing fids removes that filter from later requests, because showShopList skips a
			// null fids; the list then reloads from page 0.
			oxyParameter.setFids(null);
			ask_Layout.setVisibility(View.GONE);
			page = 0;
			oxyParameter.setPage("0");
			shops.clear();
			shopAdapter.notifyDataSetChanged();
			showShopList(oxyParameter);
			break;
		case R.id.zan:
	        // Swaps the icon to the pressed image; nothing here sets it back.
	        zan_ImageView.setImageDrawable(getActivity().getResources().getDrawable(R.drawable.ask_zan_pressed));
	        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
	        // Any fragment already tagged "dialog" is removed in the same transaction before the
	        // new one is shown, so only one stays attached under that tag.
	        Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag("dialog");
	        if (prev != null) {
	            ft.remove(prev);
	        }
	        // Create and show the dialog.
	        CollectFragment newFragment = CollectFragment.newInstance(null, oxyParameter.getFids(),oxyParameter.getUser_name());
	        newFragment.show(ft, "dialog");
			break;
		case R.id.cuisine:
			 cuisineAction.show (v);   
			break;
		case R.id.price:
			priceAction.show(v); 
			break;
		case R.id.distance:
			distanceAction.show(v);
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
				//store shop_list
				Type type = new TypeToken<ArrayList<Shop>>(){}.getType();
				Gson gson = new Gson();
				Preferences.saveFlie(getActivity(), "shop_list_file", gson.toJson(shops, type));
				Preferences.saveFlie(getActivity(), "shop_parmeter",gson.toJson(oxyParameter, OxyParameter.class) );
				super.onDestroy();
	}

	
	
}
