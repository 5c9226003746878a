/*
 * Dialog offering a two-item menu for a pushed post: item 0 opens the post in WeiboActivity, and
 * item 1 opens ReplyRepostActivity to answer it. newInstance stores the PushData under "data", and
 * onCreateDialog reads it back for the click handler. The labels come from select_dialog_items, so
 * their order must match the switch indexes.
 */
package com.elmeren.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeren.R;
import com.elmeren.model.PushData;
import com.elmeren.model.TimeLine;
import com.elmeren.ui.activitys.ReplyRepostActivity;
import com.elmeren.ui.activitys.WeiboActivity;

public class SelectFragment extends DialogFragment{
	
	public static SelectFragment newInstance(PushData data){
		SelectFragment dialogFragment = new SelectFragment();
		Bundle bundle = new Bundle();
		bundle.putParcelable("data", data);
		dialogFragment.setArguments(bundle);
		return dialogFragment;
	}
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Declared final so the anonymous click listener can capture it.
		final PushData data = getArguments().getParcelable("data");
		return new AlertDialog.Builder(getActivity()).setItems(R.array.select_dialog_items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// An index other than 0 or 1 does nothing. Choosing any item closes the dialog.
				switch (which) {
				case 0:
					Intent intent = new Intent(getActivity(), WeiboActivity.class);
					TimeLine timeLine = new TimeLine();
					// The TimeLine has the same post id and shop fields that RecommendFragment
					// sends to WeiboActivity.
					timeLine.setIdPostWeibo(data.getPid());
					timeLine.setSname(data.getShopBasicInfo().getSname());
					timeLine.setSsid(data.getShopBasicInfo().getSsid());
					timeLine.setSid(data.getShopBasicInfo().getSid());
					intent.putExtra("timeline", timeLine);
					startActivity(intent);
					break;
				case 1:
					Intent wIntent = new Intent(getActivity(), ReplyRepostActivity.class);
					// The post id is passed as a string, with is_or set to true and at_name set to
					// the poster's name.
					wIntent.putExtra("wid", Long.toString(data.getPid()));
					wIntent.putExtra("is_or", true);
					wIntent.putExtra("at_name", data.getUserBasicInfo().getUname());
					startActivity(wIntent);
					break;
				}
			}
		}).create();
	}
}
