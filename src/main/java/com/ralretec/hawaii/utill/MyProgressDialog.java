/*
 * A spinner-only dialog in the NewDialog style. The static show creates, fills and displays it in
 * one call and returns it, so the caller can dismiss it later.
 */
package com.ralretec.hawaii.utill;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ralretec.hawaiipaid.R;

/**
 * Progress spinner shown while a screen loads. show() has the argument order of ProgressDialog.show;
 * the title and message are not shown, the dialog holds only the spinner of progress_view.
 */
public class MyProgressDialog extends Dialog {

	public MyProgressDialog(Context context) {
		super(context, R.style.NewDialog);
	}

	public static MyProgressDialog show(Context context, String title, String message,
			boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		MyProgressDialog dialog = new MyProgressDialog(context);
		dialog.setContentView(R.layout.progress_view);
		dialog.setCancelable(cancelable);
		// With a null listener, a cancel just closes the dialog.
		dialog.setOnCancelListener(cancelListener);
		dialog.show();
		return dialog;
	}
}
