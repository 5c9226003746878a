package com.elmeren.ui.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Dialog telling that no network is available; its only button closes it (a dialog button
 * closes its dialog, and the dialog's fragment with it).
 */
public class NetWorkDialogFragment extends DialogFragment {
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setTitle("网络不可用")
				.setMessage("当前没有可用的网络，请检查网络设置")
				.setPositiveButton("确定", null)
				.create();
	}

}
