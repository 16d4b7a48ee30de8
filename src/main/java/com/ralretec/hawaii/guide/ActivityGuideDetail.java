/*
 * Shows one guide entry's subtitle, description and main image, read either from the local
 * downloaded-content database or from the CMS over the network. onCreate picks the source from the
 * "isMyPocket" extra. On the network path, getDetailRunnable runs on a worker thread, fills the
 * shared data field, and then posts SET_LIST and later SET_IMAGE to uiUpdateHandler, so views are
 * touched only on the main thread. The database path fills data synchronously and posts SET_LIST
 * itself. SET_LIST can reveal call and gallery buttons, which onClickListener handles; alertDialog
 * asks for confirmation before opening the dialer.
 */
package com.ralretec.hawaii.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.DBDownloaded;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

public class ActivityGuideDetail extends Activity {
	private static final int SET_LIST = 1;
	private static final int NOT_CONNECTION = 2;
	private static final int SET_IMAGE = 3;
	Context context;
	Activity activity;
	CMSDataManager cmsDM;
	CMSParser cmsParser;
	Intent intent;
	/**
	 * Written by whichever source onCreate picks and read by the handler; each path assigns it
	 * before posting SET_LIST, so the handler never sees it unset.
	 */
	private DataFormat.guideDetailData data;
	private Thread getListData;
	ScrollView scroll;
	TextView sub_title;
	String page_detailCode;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		setContentView(R.layout.activity_guide_detail);
		intent = activity.getIntent();

		ImageView title_image = (ImageView) findViewById(R.id.title);
		ImageView title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView title_text = (TextView) findViewById(R.id.title_text);

		title_image.setBackgroundResource(R.drawable.tt_pk);
		title_icon.setBackgroundResource(R.drawable.ico_guide);
		title_text.setText(intent.getStringExtra("title"));

		scroll = (ScrollView)activity.findViewById(R.id.scrollView);
		scroll.setSmoothScrollingEnabled(true);

		new InitLayout(context, activity);

		// "sector" indexes CmsDataSet.GUIDE_MCAT_SELECTER and "position" is the row within that
		// category's cursor; ActivityGuideListMore sets both when it is opened from the downloaded
		// list.
		if(intent.getBooleanExtra("isMyPocket", false)){
			int sector = intent.getIntExtra("sector", 0);
			int position = intent.getIntExtra("position", 0);

			DBDownloaded dbDn = new DBDownloaded(context);
			dbDn.open();
			Cursor cursor = dbDn.selectGuide(CmsDataSet.GUIDE_MCAT_SELECTER[sector]);

			// position must name an existing row of this cursor for the getString calls below to
			// return that entry's data.
			cursor.moveToPosition(position);
			
			data = new DataFormat.guideDetailData();
			// Column 4 holds the subtitle, and null becomes "" so SET_LIST's length check hides
			// the subtitle area. Column 5 is the description and column 6 a file path to the
			// image.
			data.sub_title = cursor.getString(4) == null ? "" : cursor.getString(4);
			data.description = cursor.getString(5);
			// The result is added to data.image even when it is null, so slot 0 exists on this
			// path. The image area is shown only when decoding produced a drawable.
			Drawable img = Drawable.createFromPath(cursor.getString(6));
			data.image.add(img);
			if(img != null){
				RelativeLayout rl = (RelativeLayout)scroll.findViewById(R.id.imageLayout);
				rl.setVisibility(View.VISIBLE);
				ImageView image = (ImageView)scroll.findViewById(R.id.main_image);
				image.setImageDrawable(data.image.get(0));
			}
			cursor.close();
			dbDn.close();

			// No SET_IMAGE follows on this path, because the image was already placed above.
			uiUpdateHandler.sendEmptyMessage(SET_LIST);
		}else{
			cmsDM = new CMSDataManager();
			cmsParser = new CMSParser("");

			getListData = new Thread(getDetailRunnable, "category connection");
			getListData.start();
		}
	}

	Runnable getDetailRunnable = new Runnable() {

		public void run() {
			String detail_code = intent.getStringExtra("detail_code");
			// data is assigned before SET_LIST is posted, so the text shows first and the images
			// are downloaded afterwards.
			data = cmsParser.getGuideDetail(cmsDM.getGuideDetailData(detail_code));
			uiUpdateHandler.sendEmptyMessage(SET_LIST);

			// Images are fetched one by one in URL order on this thread; the handler reads
			// data.image only after SET_IMAGE arrives.
			for(int i =0; i<data.image_url.size(); i++){
				String url = data.image_url.get(i);
				data.image.add(new YoutubeConnection().getInstance().getDrawable(url));
			}

			uiUpdateHandler.sendEmptyMessage(SET_IMAGE);
		}
	};

	/**
	 * Created in a field initializer while the activity is constructed on the main thread, so its
	 * messages are handled there.
	 */
	Handler uiUpdateHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_LIST: {
				LinearLayout progress = (LinearLayout)activity.findViewById(R.id.progress);
				progress.setVisibility(View.GONE);

				scroll.setVisibility(View.VISIBLE);
				sub_title = (TextView) scroll.findViewById(R.id.sub_title);
				TextView description = (TextView) scroll.findViewById(R.id.description_text);
				ImageButton tel_btn = (ImageButton) scroll.findViewById(R.id.tel_btn);
				ImageButton moreImage_btn = (ImageButton) scroll.findViewById(R.id.moreImg_btn);

				tel_btn.setOnClickListener(onClickListener);
				moreImage_btn.setOnClickListener(onClickListener);

				RelativeLayout rl = (RelativeLayout)scroll.findViewById(R.id.subTitle_layout);

				// An empty subtitle hides subtitle_layout, but SET_IMAGE shows it again whenever
				// at least one image exists.
				if(data.sub_title.length()==0){
					rl.setVisibility(View.GONE);
				}else{
					sub_title.setText(data.sub_title);

				}

				description.setText(data.description);

				page_detailCode = intent.getStringExtra("detail_code");

				// The two fixed codes show the gallery button and force the subtitle area visible.
				// Only when neither code matches can a subtitle containing either fixed phrase
				// show the call button, so the two buttons never appear together.
				if(page_detailCode.equals("CD02CCEB0005") || page_detailCode.equals("CD02CCEB0007")){
					moreImage_btn.setVisibility(View.VISIBLE);
					rl.setVisibility(View.VISIBLE);
				}else if(data.sub_title.contains("대사관 정보") || data.sub_title.contains("영사콜 센터")){
					tel_btn.setVisibility(View.VISIBLE);
				}
				break;
			}
			case SET_IMAGE:{
				// Only the first drawable is displayed; any further ones stay in data.image.
				if (data.image.size() != 0) {
					RelativeLayout imageLayout = (RelativeLayout)scroll.findViewById(R.id.imageLayout);
					imageLayout.setVisibility(View.VISIBLE);

					ImageView image = (ImageView)scroll.findViewById(R.id.main_image);
					image.setImageDrawable(data.image.get(0));
					RelativeLayout rl = (RelativeLayout)scroll.findViewById(R.id.subTitle_layout);
					rl.setVisibility(View.VISIBLE);
				}
				Log.i("cebu", " 이미지 다운로드 완료 ");
				break;
			}	
			}
			super.handleMessage(msg);
		}
	};

	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.tel_btn:{
				alertDialog();
				break;
			}
			case R.id.moreImg_btn:{
				Intent intent = new Intent(activity,ImageGalley.class);
				// The gallery button appears only for the two codes checked in SET_LIST, so type
				// is 1 for "CD02CCEB0007" and 0 for "CD02CCEB0005".
				int type = 0;
				if(page_detailCode.equals("CD02CCEB0007"))
					type = 1;
				intent.putExtra("type", type);
				startActivity(intent);
				break;
			}
			}
		}
	};
	
	/**
	 * The message is the subtitle text with R.string.info removed and R.string.confirm_dial
	 * appended. setCancelable(false) means one of the two buttons must be pressed. The positive
	 * button uses ACTION_DIAL, which only pre-fills the dialer, and the negative button just
	 * closes the dialog.
	 */
	public void alertDialog()
	{
		getSharedPreferences("ActivityLogin", MODE_PRIVATE);
		new AlertDialog.Builder(ActivityGuideDetail.this)
		.setTitle(R.string.confirm)
		.setMessage(sub_title.getText().toString().replace(getString(R.string.info), "") + getString(R.string.confirm_dial))
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
			}
		
		})
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
					Uri call = null;
					GetPackageName pkgName = new GetPackageName(context);
					int pkgNum = pkgName.CheckResult();
					
					// The number to dial depends on the installed package variant
					switch(pkgNum)
					{
						case 0:
						case 1:
							call = Uri.parse("tel:5550100001");
							break;
						case 2:
						case 3:
							call = Uri.parse("tel:+15550100002");
							break;
						case 4:
						case 5:
							call = Uri.parse("tel:5550100003");
							break;
					}
					// A pkgNum outside 0 to 5 matches no case, leaving call null, so the dial
					// intent carries no number.
					intent = new Intent(Intent.ACTION_DIAL, call);
					startActivity(intent);
			}
		})
		.setCancelable(false)
		.create()
		.show();
	}
}
