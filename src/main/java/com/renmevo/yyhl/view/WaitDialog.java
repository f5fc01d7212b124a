/*
 * Wraps a progress dialog in a DialogFragment; the message must be set before the dialog is
 * created, because onCreateDialog reads it only once.
 */
package com.renmevo.yyhl.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * 等待对话框
 */
public class WaitDialog extends DialogFragment {
	private String message;

	public static WaitDialog newInstance() {
		return new WaitDialog();
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(message);
		dialog.setCancelable(false);
		return dialog;
	}
}
