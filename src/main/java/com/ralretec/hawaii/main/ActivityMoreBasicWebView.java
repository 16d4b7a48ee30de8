/*
 * Shows one web page inside a WebView with JavaScript and zoom controls enabled, under a title bar
 * styled by the TYPE extra and captioned with the URL. A progress dialog opened after loadUrl is
 * closed by the client's onPageFinished, and links that are followed load in the same view.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

public class ActivityMoreBasicWebView extends Activity {

	String url;
	
	MyProgressDialog progressDialog;
	Context mContext;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_detail_basic_web);
		init();
		new InitLayout(this,this);
	};
	
	int type;
	private void init() {
		
		Intent intent = getIntent();
		type = intent.getIntExtra("TYPE", 0);
		url = intent.getStringExtra("URL");
		
		if(!url.startsWith("http://") && !url.startsWith("https://")){
			url = "http://" + url;
		}
		
		ImageView titleBGView = (ImageView) findViewById(R.id.title);
		// Types above 4 reuse title art 4, and the icon falls back to ico_menu06 for type 5 and
		// up.
		titleBGView.setBackgroundResource(ActivityAreaMap.map_title[type<4?type:4]);
		ImageView titleIconView = (ImageView) findViewById(R.id.title_icon);
		titleIconView.setBackgroundResource( (type<5?ActivityAreaMap.map_title_icon[type]:R.drawable.ico_menu06) );
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		titleTextView.setText(url);
		
		WebView webView = (WebView) findViewById(R.id.web_view);
		
		

		webView.setWebViewClient(new CustomWebViewClient());
		
		WebSettings set = webView.getSettings();
		set.setJavaScriptEnabled(true);
		set.setBuiltInZoomControls(true);
		
		webView.loadUrl(url);
		
		progressDialog = MyProgressDialog.show(this,"", "", true, true, null);
	}
	
	
	public class CustomWebViewClient extends WebViewClient {
		
		 public void onPageFinished(WebView view, String url) {
			 progressDialog.dismiss();
			 super.onPageFinished(view, url);
		 }
		 
		 /**
		  * Loading the URL here and returning true keeps navigation inside this WebView instead of
		  * passing it to a browser.
		  */
		 public boolean shouldOverrideUrlLoading(WebView view, String url) {
			 view.loadUrl(url);
			 return true;
		 }
		 
	 }
	

}
