/*
 * Shows one of two web pages in a WebView, chosen by the "type" intent extra. Type 6, the default,
 * loads the expert URL, and any other value loads the local tour URL for the first city code.
 * onCreate sets type, init sets the title bar for 6 and 7 only, and doWork configures the WebView
 * and starts loading. The nested client keeps plain http links in the view and hands other schemes
 * to outside apps, while the back key walks the page history before leaving.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

public class ActivityExpert extends Activity{
	Context context;
	Activity activity;
	WebView webView;
	MyProgressDialog progressDialog;
	private int mProgressStatus = 0;
	private static final int PROGRESS = 0x1;

	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState) ;
		context = this;
		activity = this;
		setContentView(R.layout.activity_expert);

		type = getIntent().getIntExtra("type",6);

		init();
		new InitLayout(context, activity);
		doWork();
	}

	private void init() {
		// For types other than 6 and 7, init changes no title views.
		if(type == 6){
			ImageView imv_title = (ImageView) findViewById(R.id.title);
			ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
			TextView imv_title_text = (TextView) findViewById(R.id.title_text);
			imv_title.setBackgroundResource(R.drawable.tt_pk);
			imv_title_icon.setBackgroundResource(R.drawable.ico_menu06);
			imv_title_text.setText(this.getString(R.string.expert));
		}else if(type == 7){
			ImageView imv_title = (ImageView) findViewById(R.id.title);
			ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
			TextView imv_title_text = (TextView) findViewById(R.id.title_text);
			imv_title.setBackgroundResource(R.drawable.tt_pk);
			imv_title_icon.setBackgroundResource(R.drawable.ico_daytour);
			imv_title_text.setText(this.getString(R.string.local_tour));
		}
	}

	@Override
	public void onDestroy() {

		// webView is set in doWork during onCreate; clearCache(true) also removes cached files on
		// disk.
		webView.clearCache(true);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first goes back in the page history, and the activity handles it only when there is
		// no history. Other keys return false without calling super, so the activity's default
		// handling is skipped for them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView.canGoBack() == false) {
				return super.onKeyDown(keyCode, event);
			}
			webView.goBack();
			return false;
		}
		return false;
	}

	public void doWork() {
		webView = (WebView) findViewById(R.id.expert_web);
		webView.setVerticalScrollbarOverlay(true);
		webView.setWebViewClient(new MyWebClient());

		WebSettings set = webView.getSettings();
		// Script, plugins and script-opened windows are enabled for every loaded page.
		set.setJavaScriptEnabled(true);
		set.setPluginsEnabled(true);
		set.setJavaScriptCanOpenWindowsAutomatically(true);
		
		String url = null;
		if(type == 6) {
			url = CmsDataSet.HANA_TOUR_DATA_MANAGER_EXPERT_URL;
		}
		else{
			// Every type other than 6 reaches this branch and uses the first entry of the city
			// code array.
			url = CmsDataSet.LOCAL_TOUR_URL + CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL[0];
		}
		
		webView.loadUrl(url);
	}
	
	/**
	 * Shows a progress dialog when each page starts and dismisses it when the page finishes or
	 * fails to load.
	 */
	class MyWebClient extends WebViewClient
	{
	    @Override
	    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
	        // Each page start shows a new dialog, kept in the activity field so the finish or
	        // error callback can dismiss it.
	        progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
	        super.onPageStarted(view, url, favicon);
	    }

	    @Override
	    public void onPageFinished(WebView view, String url) {
	        if (progressDialog != null) {
	            progressDialog.dismiss();
	            progressDialog = null;
	        }
	        super.onPageFinished(view, url);
	    }
	    
	    @Override
	    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {            
	            if (progressDialog != null) {
	                progressDialog.dismiss();
	                progressDialog = null;
	            }
	            super.onReceivedError(view, errorCode, description, failingUrl);
	    }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if(url.startsWith("http://")) {
                view.loadUrl(url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // The application id extra lets a browser reuse one window for links from this
                // app. If no app can handle the URI, the exception is ignored and the link does
                // nothing.
                intent.putExtra("com.android.browser.application_id", new GetPackageName(context).myPackageName);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException ex){
                }
            }
            // Handled here either way, so the WebView does not load the link itself as well.
            return true;
        }
	}
}
