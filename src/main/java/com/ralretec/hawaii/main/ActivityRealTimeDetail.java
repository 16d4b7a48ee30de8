/*
 * Shows one real-time post, passed in through the intent's "viewedData" string array and two
 * bitmaps, and lists its replies below it. onResume rebuilds the header from the intent. It then
 * starts a GetTravelInfoList task with an empty choice, which fetches the replies in the
 * background; getReplyData then draws one row per reply. The like button runs the same task with
 * "like": sendLike posts the recommend, and the like label goes up by one. After a like, or when a
 * write or reply screen returns with request 123, the current reply and like counts go back to the
 * caller through setResult.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.RealTimeParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LayoutParamOfTitleText;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.util.ByteArrayBuffer;

/**
 * Serves as its own click listener, so a single onClick dispatches by view id for the tabs, header
 * views, like, reply and write buttons.
 */
public class ActivityRealTimeDetail extends Activity implements View.OnClickListener {

	String TAG = "oncroll";
	public int itemNum; //해당 목록
	Context context;
	Activity activity;
	public int totalListNum; //전체 리스트
	public LinearLayout mTestLayout;
	public TextView mTestText;
	CustomListAdapterRealTime adapter; //Adapter
	CMSDataManager cmsDM;
	RealTimeParser cmsPaser;
	RealTimeParser cmsParser;

	/**
	 * These three arrays run in parallel: index i of each belongs to the same tab. init, checkTab
	 * and the id-to-index mapping in onClick all rely on that shared order.
	 */
	int arr[] = {R.id.realtime_tab01, R.id.realtime_tab02, R.id.realtime_tab03, R.id.realtime_tab04};
	int tab[] = {R.drawable.menu06_tab01, R.drawable.menu06_tab02, R.drawable.menu06_tab03, R.drawable.menu06_tab04};
	int tab_click[] = {R.drawable.menu06_tab01_click, R.drawable.menu06_tab02_click, R.drawable.menu06_tab03_click,
			R.drawable.menu06_tab04_click};

	ArrayList<XmlData> m_xmlData; //List Data
	ListView myListview;
	ImageView moreView;
	int count = 20, page = 1, Last = 0; //목록 갯수, page 수, 디바이스 리스트의 맨아래
	/**
	 * Index 0–3 of the highlighted tab, read from the "tab" extra with 0 as the default; it is
	 * sent as "key" when returning to ActivityRealTime.
	 */
	int tab_selected = 0;
	/**
	 * Set to true after a reply fetch that produced a list, and to false when the fetch yields
	 * null or the task is cancelled.
	 */
	Boolean state = false;
	Boolean choiceGetData = false;
	Boolean detailViewState = false;
	/**
	 * Points to the static list object held by CustomListAdapterRealTime, so memo numbers recorded
	 * here land in that same list.
	 */
	ArrayList<Integer> history;
	/**
	 * Uses the 20-slot layout built by StringArrayData: 0 memo_id, 1 twt_id, 2 content, 3 image
	 * path, 6 date, 12 screen name, 13 recommend count, 14 reply count.
	 */
	String[] viewedData;
	ImageView[] imv;
	String memo_id, twt_id;
	String comment_id, comment_parent;

	/**
	 * Stays null until a fetch succeeds; an IOException during a later fetch leaves the previous
	 * list in place.
	 */
	private ArrayList<XmlData> reply;

	TextView likeNumText;
	/**
	 * Number of reply rows last drawn by getReplyData.
	 */
	private int replyCount = 0;
	/**
	 * memo_id parsed as an int; this is the value stored in history to mark a liked post.
	 */
	int memoNo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_realtime_detail);

		context = this; activity = this;
		new InitLayout(context, activity);
	}

	@Override
	protected void onResume() {
		// Running init here, not in onCreate, means the header is re-read from the intent and the
		// replies are fetched again every time the screen resumes.
		init();

		// Both objects must exist before execute, because doInBackground uses them on the worker
		// thread.
		cmsDM = new CMSDataManager(); cmsParser = new RealTimeParser();
		// An empty first parameter selects the reply fetch; parameters 1 and 2 are the memo and
		// tweet ids.
		new GetTravelInfoList().execute("", memo_id, twt_id);
		super.onResume();
	}

	private void init() {
		Intent intent = getIntent();
		viewedData = intent.getStringArrayExtra("viewedData");
		Bitmap image = (Bitmap)intent.getParcelableExtra("image");
		Bitmap image2 = (Bitmap)intent.getParcelableExtra("image2");
		tab_selected = intent.getIntExtra("tab", 0);
		// viewedData must be non-null with at least 15 entries, since indexes up to 14 are read.
		// memo_id must also be numeric, or the parseInt below throws NumberFormatException.
		memo_id = viewedData[0];
		twt_id = viewedData[1];

		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon =(ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text =(TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_menu06);
		imv_title_text.setText(getString(R.string.realtime));
		imv_title_text.setLayoutParams(new LayoutParamOfTitleText(context).setParam(210f));
		for (int i=0; i<arr.length; i++) {
			findViewById(arr[i]).setOnClickListener(this);
		}
		// The refresh button is repurposed as a write button. It gets the write drawable, becomes
		// visible and sits at the right edge, aligned with the top of the title icon; its click
		// opens the write screen.
		ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
		refreshButton.setBackgroundResource(R.drawable.sel_btn_write);
		refreshButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Converts 9 dip to pixels for the current screen; for example, at density 2.0 this gives
		// 18 px.
		params.rightMargin = pixelFromDip(9f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.title_icon);
		refreshButton.setLayoutParams(params);
		refreshButton.setOnClickListener(this);

		// Highlights only the tab whose index equals tab_selected; the other tabs get their plain
		// drawables.
		for (int i=0; i<arr.length; i++) {
			findViewById(arr[i]).setBackgroundResource(tab_selected == i? tab_click[i] : tab[i]);
		}

		ImageView photo = (ImageView) findViewById(R.id.photo_prod);
		ImageView userIcon = (ImageView) findViewById(R.id.ico_menu01_s);
		TextView userIdText = (TextView) findViewById(R.id.realtime_id);
		TextView contentText = (TextView) findViewById(R.id.discribe);
		TextView replyNumText = (TextView) findViewById(R.id.realtime_ico_reply_num);
		likeNumText = (TextView) findViewById(R.id.realtime_ico_like_num);
		TextView dateText = (TextView) findViewById(R.id.realtime_date);
		ImageButton likeButton = (ImageButton) findViewById(R.id.realtime_btn_like);
		ImageButton replyButton = (ImageButton) findViewById(R.id.realtime_btn_reply);

		userIdText.setOnClickListener(this); likeButton.setOnClickListener(this);
		replyButton.setOnClickListener(this); photo.setOnClickListener(this);
		userIcon.setOnClickListener(this);

		contentText.setMaxLines(10);
		if(image != null) photo.setImageBitmap(image);
		if(image2 != null) userIcon.setImageBitmap(image2);

		userIdText.setText(viewedData[12]);
		contentText.setText(viewedData[2]);
		replyNumText.setText(viewedData[14]);
		likeNumText.setText(viewedData[13]);
		dateText.setText(viewedData[6]);

		history = CustomListAdapterRealTime.history;
		memoNo = Integer.parseInt(memo_id);
	}

	/**
	 * Flattens a parsed XmlData's sector map into the 20-slot array this activity reads as
	 * viewedData. Slots 0–3 and 5–10 are copied as they are and may be null. The remaining slots
	 * become "" when the key is missing, so the like and reply labels can start out empty.
	 */
	public String[] StringArrayData(XmlData xmlData) {
		String[] StringArrayData = new String[20];

		StringArrayData[0] = xmlData.sector.get("memo_id");
		StringArrayData[1] = xmlData.sector.get("twt_id");
		StringArrayData[2] = xmlData.sector.get("content");
		StringArrayData[3] = xmlData.sector.get("img_path");
		StringArrayData[4] = xmlData.sector.get("mini_img_path") != null? xmlData.sector.get("mini_img_path") : "";
		StringArrayData[5] = xmlData.sector.get("thumb_img_path");
		StringArrayData[6] = xmlData.sector.get("date");
		StringArrayData[7] = xmlData.sector.get("usr_img");
		StringArrayData[8] = xmlData.sector.get("source");
		StringArrayData[9] = xmlData.sector.get("link");
		StringArrayData[10] = xmlData.sector.get("twt_link");
		StringArrayData[11] = xmlData.sector.get("hp_no") != null? xmlData.sector.get("hp_no") : "";
		StringArrayData[12] = xmlData.sector.get("scr_name") != null? xmlData.sector.get("scr_name") : "";
		StringArrayData[13] = xmlData.sector.get("recommend") != null? xmlData.sector.get("recommend") : "";
		StringArrayData[14] = xmlData.sector.get("reply_count") != null? xmlData.sector.get("reply_count") : "";
		StringArrayData[15] = xmlData.sector.get("memo_type") != null? xmlData.sector.get("memo_type") : "";
		StringArrayData[16] = xmlData.sector.get("location") != null? xmlData.sector.get("location") : "";
		StringArrayData[17] = xmlData.sector.get("area_code") != null? xmlData.sector.get("area_code") : "";
		StringArrayData[18] = xmlData.sector.get("latitude") != null? xmlData.sector.get("latitude") : "";
		StringArrayData[19] = xmlData.sector.get("longitude") != null? xmlData.sector.get("longitude") : "";

		return StringArrayData;
	}

	/**
	 * Clears layout_add before inflating one realtime_reply row per entry, so a repeat call
	 * redraws the list rather than appending to it. It must run on the UI thread, after reply has
	 * been set to a non-null list.
	 */
	public void getReplyData() {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout replyList = (LinearLayout)findViewById(R.id.layout_add);
		replyList.removeAllViews();
		replyCount = reply.size();
		for(int i=0; i<reply.size(); i++) {
			RelativeLayout replyRow = (RelativeLayout) inflater.inflate(R.layout.realtime_reply, null);
			TextView replyId = (TextView)replyRow.findViewById(R.id.realtime_reply_id);
			TextView replyDate = (TextView)replyRow.findViewById(R.id.realtime_reply_date);
			TextView replyContent = (TextView)replyRow.findViewById(R.id.realtime_reply_content);
			ImageView replyIcon = (ImageView)replyRow.findViewById(R.id.realtime_reply_ico);
			ImageButton add = (ImageButton)replyRow.findViewById(R.id.realtime_reply_add);

			replyId.setText(reply.get(i).sector.get("memo_name") != null? reply.get(i).sector.get("memo_name") : "");
			replyContent.setText(reply.get(i).sector.get("comment_content") != null? reply.get(i).sector.get("comment_content") : "");

			// comment_date holds seconds since the epoch and is scaled to milliseconds; for
			// example, "1300000000" becomes 1300000000000. A missing or non-numeric value makes
			// parseLong throw.
			String date = reply.get(i).sector.get("comment_date");
			Long dateInInteger = Long.parseLong(date);
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(dateInInteger*1000);
			replyDate.setText(calendar.getTime().toLocaleString());
			comment_parent = reply.get(i).sector.get("comment_parent"); // 0 -> 일반 댓글
			// A comment_parent above 0 marks a reply to another comment. Such a row shows the
			// reply icon and hides its own add button, so replies nest only one level deep. The
			// value must be numeric.
			if(Integer.parseInt(comment_parent) > 0) {
				replyIcon.setVisibility(View.VISIBLE);
				add.setVisibility(View.INVISIBLE);
			}

			// The tag carries this comment's id; moveActivity(String) passes it as both repType
			// and comment_parent, so the new reply is posted under this comment.
			add.setTag(reply.get(i).sector.get("comment_id"));
			add.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					moveActivity(v.getTag().toString());
				}
			});

			replyList.addView(replyRow);

			// Runs once per row and ends at replyCount. With an empty list the loop body never
			// runs, so the label keeps the count that came from the intent.
			TextView replyNumText = (TextView) findViewById(R.id.realtime_ico_reply_num);
			replyNumText.setText(String.valueOf(replyCount));
		}
	}

	private int pixelFromDip(Float dip) {
		return (int) TypedValue.applyDimension(
		               TypedValue.COMPLEX_UNIT_DIP,
		               dip, getResources().getDisplayMetrics());
	}
	@Override
	public void onClick(View v) {
		int key = v.getId();
		switch (key) {
			case R.id.btn_favorite:
				finish();
				break;
			case R.id.realtime_tab01:
			case R.id.realtime_tab02:
			case R.id.realtime_tab03:
			case R.id.realtime_tab04:
				// Maps tab01–tab04 to indexes 0–3 in the same order as arr; checkTab then leaves
				// this screen for the list screen on that tab.
				tab_selected = key == R.id.realtime_tab01? 0 : key == R.id.realtime_tab02? 1 : key == R.id.realtime_tab03? 2 : 3;
				checkTab(key);
				break;
			case R.id.btn_refresh:
				// Writing requires a logged-in Twitter account. Otherwise the login screen opens
				// with from=1 and to=2. The write screen uses request 123, so its result leads to
				// a refetch in onActivityResult.
				if(getTwitterAccount()) {
					Intent intent = new Intent(context, ActivityRealTimeWrite.class);
					startActivityForResult(intent, 123);
				} else {
					Intent intent = new Intent(context, ActivityLogin.class);
					intent.putExtra("from", 1);
					intent.putExtra("to", 2);
					startActivity(intent);
				}
				break;
			case R.id.realtime_btn_like:
				// The id is added to history as soon as the request starts; a send that fails takes
				// it out again.
				if(history.lastIndexOf(memoNo) != -1) {
					Toast.makeText(context, R.string.already_recom, Toast.LENGTH_SHORT).show();
				} else {
					new GetTravelInfoList().execute("like", memo_id, twt_id);
					history.add(memoNo);
				}
				break;
			case R.id.realtime_id:
				// Opens the poster's Twitter mobile page in the in-app web view, using TYPE 7.
				String user_id = viewedData[12];
				Intent i = new Intent(context, ActivityMoreBasicWebView.class);
				i.putExtra("URL", "http://mobile.twitter.com/" + user_id);
				i.putExtra("TYPE", 7);
				i.putExtra("title", getString(R.string.realtime));
				startActivity(i);
				break;
			case R.id.photo_prod:
				// The photo opens its full image path, viewedData[3], in the same web view.
				String photoUrl = viewedData[3];
				Intent photoIntent = new Intent(context, ActivityMoreBasicWebView.class);
				photoIntent.putExtra("URL", photoUrl);
				photoIntent.putExtra("TYPE", 7);
				photoIntent.putExtra("title", getString(R.string.realtime));
				startActivity(photoIntent);
				break;
			case R.id.ico_menu01_s:
				String iconUserId = viewedData[12];
				Intent iconIntent = new Intent(context, ActivityMoreBasicWebView.class);
				iconIntent.putExtra("URL", "http://mobile.twitter.com/" + iconUserId);
				iconIntent.putExtra("TYPE", 7);
				iconIntent.putExtra("title", getString(R.string.realtime));
				startActivity(iconIntent);
				break;
			case R.id.realtime_btn_reply:
				moveActivity("0");
				break;
		}
	}

	/**
	 * The reply button passes "0", meaning a top-level comment; a row's add button passes that
	 * comment's id. Request 123 brings a refetch on return.
	 */
	public void moveActivity(String repType) {
		Intent intent = new Intent(this, ActivityRealTimeReply.class);
		intent.putExtra("repType", repType);
		intent.putExtra("twt_id", twt_id);
		intent.putExtra("memo_id", memo_id);
		intent.putExtra("comment_parent", repType);
		startActivityForResult(intent, 123);
	}

	public Boolean getTwitterAccount() {
		// A non-empty static twit_id counts as logged in.
		return !ActivityLogin.twit_id.equals("");
	}

	/**
	 * Repaints the tab backgrounds for the clicked id, then hands over to the list screen.
	 */
	private void checkTab(int key) {
		for (int i=0; i<arr.length; i++) {
			findViewById(arr[i]).setBackgroundResource(key == arr[i]? tab_click[i] : tab[i]);
		}
		moveActivity();
	}

	/**
	 * Starts activity c with the tab key, ids and comment_parent; it expects no result.
	 */
	public void moveActivity(int key, String memo_id, String twt_id, String comment_parent, Class c) {
		Intent intent = new Intent(this, c);
		intent.putExtra("key", key);
		intent.putExtra("twt_id", twt_id);
		intent.putExtra("memo_id", memo_id);
		intent.putExtra("comment_parent", comment_parent);
		startActivity(intent);
	}

	/**
	 * Finishing after the start keeps this detail screen out of the back stack.
	 */
	public void moveActivity() {
		Intent intent = new Intent(this, ActivityRealTime.class);
		intent.putExtra("key", tab_selected);
		startActivity(intent);
		finish();
	}

	/**
	 * Called only from doInBackground, on the worker thread. It posts memo_id and twt_id, reads
	 * the response one byte at a time into a growing buffer and decodes it as ms949. It returns
	 * true whenever reading completes without an IOException; the decoded text does not affect the
	 * result.
	 */
	public boolean sendLike() {
		String result;
		try {
			InputStream is = cmsDM.sendRealTimeRecommend(new String[]{
					memo_id, twt_id
			});
			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;

			try {
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				// The stream is closed even when a read throws; the exception then reaches the
				// outer catch and makes the result false.
				bis.close();
			}

			result = new String(baf.toByteArray(), "ms949");
			result = result.replaceAll("\\r", "");
			adapter = null;
			return true;

		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 123: // Refresh
			if(resultCode == RESULT_OK) {
				new GetTravelInfoList().execute("", memo_id, twt_id);

				Intent i = new Intent();

				i.putExtra("replyCount", String.valueOf(replyCount+1));
				i.putExtra("likeCount", likeNumText.getText().toString());

				setResult(RESULT_OK, i);
			}
			return;
		default:
			break;
		}
	}

	/**
	 * params[0] picks the job: "" fetches replies and "like" sends a recommend; any other value
	 * does nothing in the background. The progress dialog is shown on the UI thread before the job
	 * and dismissed after it, and the views are updated only in onPostExecute.
	 */
	class GetTravelInfoList extends AsyncTask<String, Void, Void>{
		MyProgressDialog progressDialog;
		String choice;
		Boolean likeState;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Void doInBackground(String... params) {
			choice = params[0];
			int[] is = new int[4];
			is[1] = 4;
			is[2] = 13;
			is[3] = 2;
			if(choice.equals("")) {
				try {
					reply = cmsParser.GetXmlData(cmsDM.getRealTimeReply(params[1], params[2]));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if(choice.equals("like")) {
				likeState = sendLike();
			}
			return null;
		}

		@Override
		protected void onCancelled() {
			state = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			if(choice.equals("")) {
				if (reply != null) {
					state = true;
					getReplyData();
				} else state = false;
			} else if(choice.equals("like")) {
				if(likeState) {
					Toast.makeText(context, R.string.ok_recom, Toast.LENGTH_SHORT).show();
					// The like label starts from viewedData[13], which is "" when the server sent no
					// recommend value; that counts as 0.
					int num = likeNumText.getText().length() > 0 ? Integer.parseInt(likeNumText.getText().toString()) : 0;
					likeNumText.setText(String.valueOf(num+1));

					Intent i = new Intent();

					// A like leaves the reply count unchanged; only the like label's new value
					// differs from the previous result.
					i.putExtra("replyCount", String.valueOf(replyCount));
					i.putExtra("likeCount", likeNumText.getText().toString());

					setResult(RESULT_OK, i);
				} else {
					// A like that was not sent can be pressed again.
					history.remove(Integer.valueOf(memoNo));
					Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

	}
}
