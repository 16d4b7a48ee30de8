/*
 * Shows the detail screen for one place from intent extras: a title, intro text, up to eleven
 * label/value rows, a website link, a dial button and, for detail types 3 and up, a downloaded
 * image. DETAIL_TYPE picks the label set from labelIds, and INPUT_ARRAY supplies the values by the
 * same index, so it needs at least as many entries as that label set. TYPE picks the title art
 * from ActivityAreaMap and the row that holds the web address, which a tap opens in
 * ActivityMoreBasicWebView.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ActivityMoreBasic extends Activity {
	Context mContext;
	TextView inputView[];
	TextView labelView[];
	int type;
	
	/**
	 * Indexed by DETAIL_TYPE, so that extra must be 0 to 4.
	 */
	int[] labelIds = { R.array.detail_label_taste,
						R.array.detail_label_see,
						R.array.detail_label_favorite,
						R.array.detail_label_lodge_hotel,
						R.array.detail_label_lodge_etc
	 };
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		setContentView(R.layout.activity_more_basic);
		init();
		new InitLayout(this, this);
	};
	
	void init() {
		Intent intent = getIntent();
		String content = intent.getStringExtra("CONTENT");
		final String telNum = intent.getStringExtra("PHONE");
		int detailType = intent.getIntExtra("DETAIL_TYPE", 0);
		String[] values = intent.getStringArrayExtra("INPUT_ARRAY");
		String url = intent.getStringExtra("IMAGE_URL");
		
		type = intent.getIntExtra("TYPE", 0);
		ImageView titleBGView = (ImageView) findViewById(R.id.title);
		titleBGView.setBackgroundResource(ActivityAreaMap.map_title[type]);
		ImageView titleIconView = (ImageView) findViewById(R.id.title_icon);
		titleIconView.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		TextView titleTextView = (TextView) findViewById(R.id.title_text);
		// The first value is also the title text, shown in addition to its row.
		titleTextView.setText(values[0]);
		TextView introContent = (TextView) findViewById(R.id.introduce_content);
		introContent.setText(content);
		
		// Row containers by slot; an empty value hides its whole container rather than only the
		// text views.
		int[] layoutLabels = {
		    R.id.layout_tv1,
			R.id.layout_tv2,
			R.id.layout_tv3,
			R.id.layout_tv4,
			R.id.layout_tv5,
			R.id.layout_tv6,
			R.id.layout_tv7,
			R.id.layout_tv8,
			R.id.layout_tv9,
			R.id.layout_tv10,
			R.id.layout_tv11,
		};
		

		
		String[] labelArray = getResources().getStringArray(labelIds[detailType]);
		
		// Eleven fixed slots, so a label set may hold at most eleven entries.
		labelView = new TextView[11];
		labelView[0] = (TextView) findViewById(R.id.label_tv1);
		labelView[1] = (TextView) findViewById(R.id.label_tv2);
		labelView[2] = (TextView) findViewById(R.id.label_tv3);
		labelView[3] = (TextView) findViewById(R.id.label_tv4);
		labelView[4] = (TextView) findViewById(R.id.label_tv5);
		labelView[5] = (TextView) findViewById(R.id.label_tv6);
		labelView[6] = (TextView) findViewById(R.id.label_tv7);
		labelView[7] = (TextView) findViewById(R.id.label_tv8);
		labelView[8] = (TextView) findViewById(R.id.label_tv9);
		labelView[9] = (TextView) findViewById(R.id.label_tv10);
		labelView[10] = (TextView) findViewById(R.id.label_tv11);
		
		inputView = new TextView[11];
		inputView[0] = (TextView) findViewById(R.id.input_tv1);
		inputView[1] = (TextView) findViewById(R.id.input_tv2);
		inputView[2] = (TextView) findViewById(R.id.input_tv3);
		inputView[3] = (TextView) findViewById(R.id.input_tv4);
		inputView[4] = (TextView) findViewById(R.id.input_tv5);
		inputView[5] = (TextView) findViewById(R.id.input_tv6);
		inputView[6] = (TextView) findViewById(R.id.input_tv7);
		inputView[7] = (TextView) findViewById(R.id.input_tv8);
		inputView[8] = (TextView) findViewById(R.id.input_tv9);
		inputView[9] = (TextView) findViewById(R.id.input_tv10);
		inputView[10] = (TextView) findViewById(R.id.input_tv11);
		
		for (int i = 0 ; i < labelArray.length ; i++) {
			// A null or empty value hides the row, except a WiFi row, which stays and reads as
			// unavailable. For a filled WiFi value only "Y" counts as available.
			if(values[i] == null || values[i].equals("")){
				if(labelArray[i].equals("WiFi")){
					labelView[i].setText(labelArray[i]);
					inputView[i].setText(getString(R.string.unavailable));
					continue;
				}
				findViewById(layoutLabels[i]).setVisibility(View.GONE);
			} else {
				labelView[i].setText(labelArray[i]);
				if(labelArray[i].equals("WiFi")){
					if(values[i].equals("Y")){
						inputView[i].setText(getString(R.string.available));
					} else {
						inputView[i].setText(getString(R.string.unavailable));
					}
					
				} else {
					// Address rows match either the English word or the localized string. When
					// PACKAGE_NUMBER exceeds 9 the HTML is flattened to plain text and the last
					// INPUT_ARRAY entry, if non-empty, is added after a blank line; values ending
					// in "Floor 2" give "<address>\n\nFloor 2".
					if(labelArray[i].equals("Address") || labelArray[i].equals(getResources().getString(R.string.address))){
						if( CmsDataSet.PACKAGE_NUMBER > 9 ){
							
							String tempStr = Html.fromHtml(values[i]).toString();
							
							// 마지막 값이 있으면 주소 뒤에 덧붙임
							if( values[values.length-1]!=null && values[values.length-1].length()>0 ){
								tempStr += "\n\n";
								tempStr += values[values.length-1];
							}
							
							inputView[i].setText( tempStr );
							
						}else{
							inputView[i].setText(Html.fromHtml(values[i]));
						}
					}else{
						
						inputView[i].setText(Html.fromHtml(values[i]));
						
					}
					
				}
			}
			
		}
		
		// Slots beyond the label count are hidden view by view; a 9-label set hides slots 9 and
		// 10.
		for(int i = labelArray.length ; i < labelView.length ; i++) {
			labelView[i].setVisibility(View.GONE);
			inputView[i].setVisibility(View.GONE);
		}
		
		TextView webTextView = null;
		
		// The web address sits in the eighth value view for types 1 and 2 and in the ninth for
		// types 0, 3 and 4.
		switch (type) {
		case 0:
			webTextView = inputView[8];
			break;
		case 1:
			webTextView = inputView[7];
            break;
		case 2:
			webTextView = inputView[7];
            break;
		case 3:
			webTextView = inputView[8];
            break;
		case 4:
			webTextView = inputView[8];
            break;
		}
		
		webTextView.setTextColor(Color.BLUE);


		// Read once at setup, so later changes to the view text do not change the link. An empty
		// value or "None" makes the tap do nothing.
		final String homeUrl = webTextView.getText().toString().trim();
		
		webTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(homeUrl==null || homeUrl.equals("") || homeUrl.equalsIgnoreCase("None")){
					return;
				}else{
					Intent intent = new Intent(mContext, ActivityMoreBasicWebView.class);
					intent.putExtra("TYPE", type);
					intent.putExtra("URL",  homeUrl);
					startActivity(intent);
				}
			}
		});
		
		
		// Without a phone number the whole call area is hidden. Otherwise the button opens the
		// dialer with the number filled in, and the user still places the call.
		if(telNum != null && !telNum.equals("")){
			ImageButton btnCall = (ImageButton) findViewById(R.id.call);
			btnCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Uri telUri = Uri.parse("tel:" + telNum);
					Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
					startActivity(intent);
				}
			});	
		}else{
			findViewById(R.id.layout_btn_tel).setVisibility(View.GONE);
		}

		// The image can appear only for detail types 3 and up, and only when IMAGE_URL is present;
		// every other case hides the image layout.
		if(detailType >= 3){
			if(url == null){
				findViewById(R.id.updata_image_layout).setVisibility(View.GONE);
			} else {
				ImageView pathImage = (ImageView) findViewById(R.id.path_image);
				pathImage.setImageBitmap(getImage(url));
			}
			
		} 
		else{
			findViewById(R.id.updata_image_layout).setVisibility(View.GONE);
		}
	}
	
	/**
	 * Downloads and decodes the image in a blocking call through a 10240-byte buffered stream. On
	 * a malformed URL or an I/O error the trace is printed and null is returned, which leaves the
	 * ImageView without a bitmap.
	 */
	public Bitmap getImage(String url) {
		Bitmap bm = null;
	    try {
	        URL imageURL = new URL(url);
	        HttpURLConnection conn= (HttpURLConnection)imageURL.openConnection();
	        BufferedInputStream bis = new BufferedInputStream(conn.getInputStream(),1024*10);
	        bm = BitmapFactory.decodeStream(bis);
	        bis.close();
	    } catch (MalformedURLException e) {
	        e.printStackTrace();
	    } catch (IOException e) {
	        e.printStackTrace();
	    }
	    return bm;
	}
	
}
