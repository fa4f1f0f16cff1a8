package com.alvilix.utils;

import android.app.ProgressDialog;
import android.content.Context;

public class progressDialogUtil {

	private static final String TAG = "progressDialogUtil";
	/**
	 * Shared by all callers. A show call while one is showing returns that instance and ignores
	 * msg; otherwise it builds and shows a new one.
	 */
	private static ProgressDialog mDialog;
	
	public static ProgressDialog showDialog(Context context,String msg) {
		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage(msg);
			mDialog.show();
			
		}
		return mDialog;
	}

	public static void dismiss() {
		
		if (mDialog != null) {
			mDialog.dismiss();
		}
	}

	public static ProgressDialog showDialog(Context context) {

		if (mDialog == null || !mDialog.isShowing()) {
			mDialog = new ProgressDialog(context);
			mDialog.setMessage("正在加载.....");
			mDialog.show();
		}
		return mDialog;
	}

	

}
