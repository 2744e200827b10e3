/*
 * Stand-in for the Baidu voice recognition SDK
 * (com.baidu.voicerecognition.android.ui.BaiduASRDigitalDialog): a plain dialog asking the user to
 * speak. There is no recogniser here: results reach the listener only when something calls
 * deliverResults (a test does, on the dialog from ShadowDialog.getLatestDialog()).
 */
package com.baidu.voicerecognition.android.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import java.util.ArrayList;

public class BaiduASRDigitalDialog extends Dialog {

	private final Bundle mParams;
	private DialogRecognitionListener mListener;

	/**
	 * Params are only kept here, and no speech is recognised, unlike the Baidu dialog.
	 */
	public BaiduASRDigitalDialog(Context context, Bundle params) {
		super(context);
		mParams = params;
		TextView prompt = new TextView(context);
		prompt.setText("请说话");
		prompt.setTextSize(20);
		int padding = (int) (32 * context.getResources().getDisplayMetrics().density);
		prompt.setPadding(padding, padding, padding, padding);
		setContentView(prompt);
	}

	public Bundle getParams() {
		return mParams;
	}

	public void setDialogRecognitionListener(DialogRecognitionListener listener) {
		mListener = listener;
	}

	/**
	 * Ends the dialog with these candidates heard, best first, as the recogniser would.
	 */
	public void deliverResults(ArrayList<String> candidates) {
		Bundle results = new Bundle();
		results.putStringArrayList("results_recognition", candidates);
		dismiss();
		if (mListener != null) {
			mListener.onResults(results);
		}
	}
}
