package com.ralretec.hawaii.main;

public class ActivityLogin extends android.app.Activity {
	public static String hana_id = "", hana_pw = "", twit_id = "", twit_pw = "";
}
