/*
 * Offers a phone number in a dialog with three choices: dial it, copy it to the clipboard, or
 * cancel. The number travels through the fragment arguments under the key "call". newInstance
 * stores it there and onCreateDialog reads it back, so it is still available when the fragment is
 * recreated.
 */
package com.elmeren.ui.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class CallFragment extends DialogFragment{
	
	public static CallFragment newInstance(String phone){
		CallFragment callFragment = new CallFragment();
		Bundle bundle = new Bundle();
		bundle.putString("call", phone);
		callFragment.setArguments(bundle);
		return callFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final String phone = getArguments().getString("call");
		return new AlertDialog.Builder(getActivity())
				.setTitle(phone)
				.setMessage("请你选择需要的操作")
				.setPositiveButton("拨通", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The number is appended to the tel: scheme, so "12345" becomes
						// "tel:12345". ACTION_CALL places the call directly instead of opening the
						// dialer first.
						startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
						dismiss();
					}
				})
				.setNeutralButton("复制", new DialogInterface.OnClickListener() {
					
					// Lint's NewApi check is silenced for the clipboard calls below.
					@SuppressLint("NewApi")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						ClipboardManager clipboard = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
						ClipData clip = ClipData.newPlainText("call", phone);
						clipboard.setPrimaryClip(clip);
						dismiss();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				})
				.create();
	}

}
