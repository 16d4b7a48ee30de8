/*
 * Fetches a video feed for one search phrase on a worker thread, downloads every video's
 * thumbnail, and then shows the results in a list whose taps open each video's URL.
 * getYoutubeRunnable fills videoList and all thumbnails before posting SET_LIST, so the adapter
 * receives a complete list. Any exception posts NOT_CONNECTION instead, which hides the progress
 * view and shows a toast. search_keyword is a static field set in onCreate and possibly replaced
 * by the worker before the query.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterYoutube;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class ActivityYoutubeList extends Activity {
	private static final int SET_LIST = 1;
	private static final int NOT_CONNECTION = 2;
	private static final int IMAGE_DOWNLOAD = 3;

	/**
	 * The query is completed by appending search_keyword after URL encoding, which turns a space
	 * into "+".
	 */
	private static String default_url = "http://gdata.youtube.com/feeds/api/videos?&start-index=1&author=example_channel&q=";
	private static String search_keyword;

	ListView youtube_list;
	ArrayList<YoutubeVideoData> videoList;
	static Thread getListThread;
	Context context;
	Activity activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		setContentView(R.layout.activity_youtube_list);
		
		Resources res = getResources();
		
		GetPackageName pkgName = new GetPackageName(context);
		int pkgNum = pkgName.CheckResult();
		
		Log.i("cebu", "package number : " + pkgNum);
		
		// The keyword is R.string.sticker, a space, and the location constant. The title shows it
		// only when PACKAGE_NUMBER is greater than 3.
		search_keyword = getResources().getString(R.string.sticker) + " " + CmsDataSet.HANA_TOUR_DATA_MANAGER_LOCATION;
		youtube_list = (ListView)findViewById(R.id.youtube_list);

		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		title_image.setBackgroundResource(R.drawable.tt_pk);
		title_icon.setBackgroundResource(R.drawable.ico_guide);
		if(3 < CmsDataSet.PACKAGE_NUMBER) {
			title_text.setText(search_keyword);
		} else {
			title_text.setText(res.getString(R.string.guide_title));
		}
		
		new InitLayout(context, this);

		// getListThread is static, so each onCreate replaces the reference with a new thread.
		getListThread = new Thread(getYoutubeRunnable, "youtube connection");
		getListThread.start();
	}

	Runnable getYoutubeRunnable = new Runnable() {
		public void run() {
			try {
				YoutubeXmlParser youtubeParser;
				YoutubeConnection youtube_conn;
				
				// For packages 6 and 7 the keyword is swapped for a fixed phrase here. The title
				// set in onCreate still shows the earlier keyword.
				if(CmsDataSet.PACKAGE_NUMBER == 6 || CmsDataSet.PACKAGE_NUMBER == 7)
					search_keyword = "스티커 in 괌";
				
				Log.i("cebu", "package youtube search_keyword: "+search_keyword);

				youtube_conn = new YoutubeConnection().getInstance();

				youtubeParser = new YoutubeXmlParser(youtube_conn.getXmlParser(default_url+ URLEncoder.encode(search_keyword)));

				videoList = youtubeParser.startParse();
				Log.i("cebu", "Video List Length : " + videoList.size());

				// Thumbnails download one after another inside the try block, so the list appears
				// only after all of them finish. An exception from any download sends
				// NOT_CONNECTION, and no list is shown.
				for(int i = 0; i<videoList.size(); i++){
					YoutubeVideoData video = videoList.get(i);
					video.image = new YoutubeConnection().getInstance().getDrawable(video.imageUrl);
				}

				// If any exception is thrown, NOT_CONNECTION is sent in its place.
				uiUpdateHandler.sendEmptyMessage(SET_LIST);

			} catch (UnknownHostException e){
				// UnknownHostException is handled exactly like every other exception below it.
				e.printStackTrace();
				uiUpdateHandler.sendEmptyMessage(NOT_CONNECTION);
			} catch (Exception e) {
				e.printStackTrace();
				uiUpdateHandler.sendEmptyMessage(NOT_CONNECTION);
			}
		}
	};

	Handler uiUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_LIST: {
				activity.findViewById(R.id.progress).setVisibility(View.GONE);
				CustomListAdapterYoutube adapter = new CustomListAdapterYoutube(context, R.layout.list_youtube_item, videoList);
				youtube_list.setAdapter(adapter);
				youtube_list.setOnItemClickListener(listItemClickListener);
				break;
			}
			case NOT_CONNECTION:
				activity.findViewById(R.id.progress).setVisibility(View.GONE);
				Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}
	};

	AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
			// The tapped video's URL opens through ACTION_VIEW with request code 0.
			if (id >= 0) {
				startActivityForResult(new Intent(Intent.ACTION_VIEW,Uri.parse(videoList.get(position).videoUrl)), 0);
			}
		}
	};
}
