/*
 * Shows a one-button about dialog whose message is the app version name read through Preferences
 * with a suffix appended, and whose confirm button simply dismisses it.
 */
package com.elmeren.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.elmeren.utils.Preferences;

public class AboutFragment extends DialogFragment{
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("示例工作室")
				.setMessage(Preferences.getVersionName(getActivity())+"版")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dismiss();
					}
				})
				.create();
	}

}
