package com.ralretec.hawaii.main;

public class ActivityAreaMap extends android.app.Activity {
	public static int[] map_title = new int[5];
	public static int[] map_title_icon = new int[5];
}
