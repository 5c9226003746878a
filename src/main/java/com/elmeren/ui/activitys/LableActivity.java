package com.elmeren.ui.activitys;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.ActionBar;
import com.elmeren.R;
import com.elmeren.model.Lable;
import com.elmeren.model.Shop;
import com.elmeren.ui.BaseActivity;
import com.elmeren.ui.fragments.LablesFragment;

/**
 * Hosts LablesFragment for the label in the "lable" extra of the Shop in "shop", titled with the
 * label.
 */
public class LableActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getIntent().getExtras();
		String lable = bundle.getString("lable");
		Shop shop = bundle.getParcelable("shop");
		ActionBar actionBar = getSupportActionBar();
		backTitle(actionBar, lable, false);
		setContentView(R.layout.activity_fragment);

		// ShopLableFragment sends some labels trimmed and some as they are, so both sides are
		// trimmed before comparing.
		String desc = "";
		for (Lable l : shop.getLables()) {
			if (l.getLabel().trim().equals(lable.trim())) {
				desc = l.getDescribe();
				break;
			}
		}

		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.created_fragment, LablesFragment.newInstance(shop, lable, desc));
		ft.commit();
	}
}
