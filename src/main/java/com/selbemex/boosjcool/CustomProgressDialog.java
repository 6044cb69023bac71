/*
 * Builds a dialog with no title bar, the customprogressdialog layout, a transparent window
 * background and centered placement. setMessage returns the dialog itself, so calls can be
 * chained.
 */
package com.selbemex.boosjcool;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

/**
 * 加载中的遮盖：屏幕中间一个转圈加一行提示文字。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature must come before setContentView, or the window throws.
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	public CustomProgressDialog setMessage(String strMessage) {
		// The label exists only once a content view is set, so on a dialog made with the plain
		// constructor the text is silently skipped.
		TextView msgText = (TextView) findViewById(R.id.loadingmsg);
		if (msgText != null) {
			msgText.setText(strMessage);
		}
		return this;
	}
}
