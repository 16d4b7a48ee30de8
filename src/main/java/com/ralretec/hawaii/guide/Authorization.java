package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;
import android.webkit.WebView;

/**
 * 웹뷰를 표시하는 인증 액티비티
 */
public class Authorization extends Activity{
	/**< web page url 을 가져오기 위한 키 값> */
	static final String URL = "web_url";
	/**< 인증 성공 유무> */
	boolean isSuccess = false;
	/**< web page url*/
	String url;
	/**< 웹 페이지 표시를 위한 웹뷰 객체 */
	WebView webView;
	/**< 현재 액티비티에 대한 레퍼런스 */
	Activity activity;
	/**< 설정값을 기록하기 위한 객체 */
	SharedPreferences.Editor sPrefEditor;
	/**
	 * 액티비티가 생성되었을때 호출되는 callback 함수
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(this);
	  		// The editor is kept for later writes; nothing is put or committed here.
	  		sPrefEditor = sPref.edit();
		webView = new WebView(this);
		// requestFeature must run before setContentView; Android throws if a window feature is
		// requested after content is set.
		this.getWindow().requestFeature(Window.FEATURE_PROGRESS);
		setContentView(webView);
		
	}
}
