/*
 * Shows a non-cancelable ProgressDialog whose content is replaced by the dialog_progress layout,
 * with message text sent to the GTProgressView inside it. progressView is looked up in onCreate,
 * which runs on the first show, so setMessage needs the dialog to have been shown.
 */
package com.valrenex.geniustravel.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.valrenex.geniustravel.R;

public class GTProgressDialog extends ProgressDialog {
	
	public GTProgressView progressView;

	public GTProgressDialog(Context context) {
		super(context);
		setIndeterminate(true);
		setCancelable(false);
	}

	public GTProgressDialog(Context context, int theme) {
		super(context, theme);
		setIndeterminate(true);
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_progress);
		progressView = (GTProgressView) findViewById(R.id.searchingProgress);
	}

	public static GTProgressDialog show(Context context,
			boolean indeterminate) {

		GTProgressDialog mDialog = new GTProgressDialog(context, R.style.GTProgressDialogTheme);
		mDialog.setIndeterminate(indeterminate);
		mDialog.setCancelable(false);
		mDialog.show();

		return mDialog;
	}

	/**
	 * Overloads ProgressDialog.setMessage(CharSequence) for String arguments and writes into the
	 * custom view.
	 */
	public void setMessage(String message) {
		progressView.setMessage(message);
	}

	@Override
	public void show() {
		super.show();
		// Going through GTProgressView.setVisibility starts its rotation.
		if (progressView != null) {
			progressView.setVisibility(View.VISIBLE);
		}
	}

}
