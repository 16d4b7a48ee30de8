/*
 * Both logging helpers have empty bodies, so calls to them do nothing.
 */
package com.ralretec.hawaii.utill;

import android.content.Context;

public class ToLog {

	public static void ToLog(String msg_1, String msg_2) {
	}

	public static void ToAlert(Context context, String msg_1) {
	}

}
