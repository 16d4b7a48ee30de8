package com.ralretec.hawaii.utill;

import android.content.Context;
import android.content.SharedPreferences;

public class CheckUsingMyLocation {
	
	/******************************************************************************************************
	 * @FunctionName : checkUseMyloc()
	 * @방법			  : GPS기능 사용 체크값 반환
	 * 				  - 저장된 설정 값을 체크해서 여부를 반환
	 *****************************************************************************************************/	
	public static String checkUseMyloc(Context c)
	{
		SharedPreferences pref 	= c.getSharedPreferences("ActivityLogin", Context.MODE_PRIVATE);
		// Returns the stored use_gps value, or "" if it was never saved.
		return pref.getString("use_gps", "");
	}
}
