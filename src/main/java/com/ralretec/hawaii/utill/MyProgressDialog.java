package com.ralretec.hawaii.utill;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface.OnCancelListener;

public class MyProgressDialog extends Dialog {
	public MyProgressDialog(Context c) { super(c); }
	public static MyProgressDialog show(Context c, String t, String m, boolean i, boolean can, OnCancelListener l) { return new MyProgressDialog(c); }
}
