/*
 * Shows a paged list of real-time posts under four tabs, plus a detail mode that shows one opened
 * post with its replies as list footers. Every load goes through GetTravelInfoList, a background
 * task whose first argument chooses a reload, a next page, a recommendation or a reply fetch. Its
 * results land in the shared items and reply fields and are applied to the ListView on the UI
 * thread in onPostExecute. Setting adapter to null before a reload makes getNewList build a fresh
 * adapter; otherwise only the footers and views are refreshed. Tab clicks are recorded in history,
 * which onBackPressed walks back towards tab 0 before finishing.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.RealTimeParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomListAdapterRealTime;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.util.ByteArrayBuffer;

public class ActivityRealTime_back extends Activity implements View.OnClickListener {

	/**
	 * totalListNum gates paging: a "More" task fetches only when it is at least count.
	 */
	public int itemNum, totalListNum;
	public TextView mTestText;
	public LinearLayout mTestLayout;
	Context context;
	Activity activity;
	CustomListAdapterRealTime adapter;
	ListView myListview;
	String TAG = "oncroll";
	/**
	 * arr, tab and tab_click are parallel by tab index 0 to 3: the tab's view id, its normal image
	 * and its clicked image.
	 */
	int[] arr = { R.id.realtime_tab01, R.id.realtime_tab02, R.id.realtime_tab03,
			R.id.realtime_tab04 };

	int[] tab = { R.drawable.menu06_tab01, R.drawable.menu06_tab02,
			R.drawable.menu06_tab03, R.drawable.menu06_tab04 };
	int[] tab_click = { R.drawable.menu06_tab01_click, R.drawable.menu06_tab02_click,
			R.drawable.menu06_tab03_click, R.drawable.menu06_tab04_click };

	CMSDataManager cmsDM;
	RealTimeParser cmsParser;
	RealTimeParser cmsPaser;
	ArrayList<XmlData> m_xmlData;
	/**
	 * count is the page size for every fetch and also the row count at which moreView is shown;
	 * page is the page a plain reload fetches.
	 */
	int count = 10;
	int page = 1;
	int Last = 0;
	/**
	 * Indexes arr, tab, tab_click and the theme table in GetTravelInfoList.
	 */
	int tab_selected = 0;
	ImageView[] imv;
	String memo_id, twt_id, comment_id, comment_parent, Data;
	private ArrayList<XmlData> items;
	private ArrayList<XmlData> reply;
	Boolean state = false;
	Boolean choiceGetData = false;
	/**
	 * True while the list shows a single opened post; further row clicks then skip rebuilding the
	 * detail view.
	 */
	Boolean detailViewState = false;
	/**
	 * Tab indexes with the most recent last, each kept at most once; init seeds it with 0.
	 */
	ArrayList<Integer> history;

	/**
	 * Number of reply footers added by getReplyData; deleteFooterView does nothing while it is 0.
	 */
	private int replyCount = 0;
	int tab_selected_pre; // 이전 상태 저장용

	ImageView moreView;

	/**
	 *
	 * 라이프사이클
	 *
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_realtime);

		context = this;
		activity = this;
		init();
		new InitLayout(context, activity);

		myListview = (ListView) findViewById(R.id.list_listview);
		myListview.setSmoothScrollbarEnabled(true);
		myListview.setDivider(getResources()
				.getDrawable(R.drawable.top_line));
		myListview.setFooterDividersEnabled(false);

		myListview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Log.d("sy", "onItemClickonItemClickonItemClick");

				// A position past the adapter's rows is the moreView footer. The page argument is
				// getCount()/count + 1, so 20 rows gives "3".
				if (position >= adapter.getCount()) {
					new GetTravelInfoList().execute("More",
							String.valueOf((adapter.getCount() / count) + 1));
				} else {
					String[] data = StringArrayData(position);

					Log.d("sy", "memo:::: " + data[0] + "twitid::: " + data[1]);

					memo_id = data[0];
					twt_id = data[1];

					// The opened post is taken from items, which still holds the rows of the last
					// list load.
					if (!detailViewState) {
						ArrayList<XmlData> tempItem = new ArrayList<XmlData>();

						tempItem.add(items.get(position));

						choiceGetData = true;

						if (myListview.getFooterViewsCount() > 0) {
							// 열릴때 footerview removed
							myListview.removeFooterView(moreView);
						}

						// The list adapter is replaced by one holding only this post, so the
						// detail view shows it as its single row.
						adapter = new CustomListAdapterRealTime(context,
								R.layout.realtime_detail_title, tempItem, 0,
								handler, myListview);

						myListview.setAdapter(adapter);
						adapter.notifyDataSetChanged();

						new GetTravelInfoList().execute("reply", data[0],
								data[1]);
						detailViewState = true;
					}

					// These listeners are set on the clicked row's buttons only when the row
					// itself is clicked; reply opens ActivityRealTimeReply with comment_parent
					// "0".
					view.findViewById(R.id.realtime_btn_reply)
							.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Log.d("sy",
											"realtime_btn_replyrealtime_btn_reply");
									Log.d("sy", "v.getTag()::" + v.getTag());
									moveActivity(0, memo_id, twt_id, "0",
											ActivityRealTimeReply.class);
								}
							});

					view.findViewById(R.id.realtime_btn_like)
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {

									Log.d("sy", "v.getTag()::" + v.getTag());
									// The recommendation is sent off the UI thread.
									new GetTravelInfoList().execute("like");
									Log.d("sy",
											"realtime_btn_likerealtime_btn_like"
													+ v.getTag());
								}
							});
				}
			}

		});

		// Both are created before the first task is started, because doInBackground uses them; ""
		// loads page 1 of tab 0.
		cmsDM = new CMSDataManager();
		cmsParser = new RealTimeParser();
		new GetTravelInfoList().execute("");
	}

	/**
	 *
	 * UI관련
	 *
	 */

	private void init() {
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_menu06);
		imv_title_text.setText(getString(R.string.realtime));

		for (int i = 0; i < arr.length; i++) {
			findViewById(arr[i]).setOnClickListener(this);
		}

		ImageButton refreshButton = (ImageButton) findViewById(R.id.btn_refresh);
		refreshButton.setBackgroundResource(R.drawable.sel_btn_write);
		refreshButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		params.rightMargin = pixelFromDip(9.0f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.title_icon);
		refreshButton.setLayoutParams(params);

		refreshButton.setOnClickListener(this);
		history = new ArrayList<Integer>();
		history.add(0);

		moreView = new ImageView(this);
		moreView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		moreView.setBackgroundResource(R.drawable.sel_btn_more);

	}

	/**
	 *
	 * 실시간핫뷰 리스트 가져오기
	 *
	 */

	class GetTravelInfoList extends AsyncTask<String, Void, Void> {

		String choice;
		boolean liked;

		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {

			progressDialog = MyProgressDialog.show(context, "", "", true, true,
					null);
		}

		@Override
		protected Void doInBackground(String... params) {

			// "" reloads the current page of the selected tab. "More" fetches page params[1]. "like"
			// recommends the post memo_id, twt_id. Any other value fetches replies, using params[1]
			// as memo_id and params[2] as twt_id.
			choice = params[0];
			// Maps tab_selected to the value sent to getRealTimeInfo, so tab index 2 sends 13.
			int[] theme = { 0, 4, 13, 2 };

			if (choice.equals("")) {
				try {
					items = cmsParser
							.GetXmlData(cmsDM.getRealTimeInfo(theme[tab_selected],
									count, page));
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else if (choice.equals("More")) {

				// With count 10, paging is skipped unless totalListNum is 10 or more, and
				// onPostExecute then works with the items already held.
				if (totalListNum >= count) {

					int pageNo = Integer.parseInt(params[1]);

					try {
						items = cmsParser
								.GetXmlData(cmsDM.getRealTimeInfo(theme[tab_selected],
										count, pageNo));
						// items now holds only the newly fetched page; it is appended to the
						// adapter's existing rows on the UI thread.
						publishProgress();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				Log.v(TAG, "changed!!");
			} else if (choice.equals("like")) {
				try {
					InputStream is = cmsDM
							.sendRealTimeRecommend(new String[] {
									memo_id, twt_id });

					BufferedInputStream bis = new BufferedInputStream(
							is);

					ByteArrayBuffer baf = new ByteArrayBuffer(
							50);

					// The response is read byte by byte into a growable buffer, and the stream is
					// closed in finally even if a read fails.
					int cur = 0;

					try {
						while ((cur = bis.read()) != -1) {
							baf.append((byte) cur);
						}
					} finally {
						bis.close();
					}

					// The response is decoded as ms949, and "\r" is stripped
					// before logging.
					String result = new String(
							baf.toByteArray(), "ms949");

					result = result
							.replaceAll("\\r", "");
					// Set only after the whole response was read; an IOException leaves it false,
					// so onPostExecute neither reloads nor shows the toast.
					liked = true;

					Log.d("sy", "myString::::::" + result);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {
				try {
					reply = cmsParser
							.GetXmlData(cmsDM.getRealTimeReply(params[1],
									params[2]));
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			Log.d("sy", "doin:::::::::" + state);
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			// Runs on the UI thread through publishProgress, appending just the new page to the
			// rows the adapter already has.
			adapter.addItems(items);
			adapter.notifyDataSetChanged();
		}

		@Override
		protected void onCancelled() {
			state = false;
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Void unused) {
			Log.d("sy", "post_pre:::::::::" + state);
			Log.d("sy", "String unused:::::::::" + unused);
			progressDialog.dismiss();
			// A plain reload updates the list only when rows came back; on an empty or failed
			// fetch the ListView keeps whatever adapter it already had.
			if (choice.equals("")) {
				if (items != null && items.size() > 0) {
					state = true;
					getNewList(Data, count);
					adapter.notifyDataSetChanged();
				} else
					state = false;

				Log.d("sy", "post_post:::::::::" + state);
			} else if (choice.equals("More")) {
				// After paging, items holds only the new page, so getNewList keeps moreView only
				// if that page was full.
				getNewList(Data, count);

				adapter.notifyDataSetChanged();
			} else if (choice.equals("like")) {
				// The list is then reloaded so the recommendation shows.
				if (liked) {
					new GetTravelInfoList().execute("");
					Toast.makeText(context, R.string.ok_recom, Toast.LENGTH_SHORT).show();
				}
			} else {
				// A reply fetch that failed leaves reply null, and then no footers are added.
				if (reply != null) {
					state = true;
					getReplyData();
				} else {
					state = false;
				}
			}
		}
	}

	/**
	 *
	 * 댓글 붙이기
	 *
	 */

	public void getReplyData() {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		Log.d("sy", "reply.size():::::::" + reply.size());

		// Recorded so deleteFooterView knows reply rows are attached.
		replyCount = reply.size();

		for (int i = 0; i < reply.size(); i++) {

			RelativeLayout replyRow = (RelativeLayout) inflater.inflate(
					R.layout.realtime_reply, null);
			// Every reply view gets id 1000, and deleteFooterView tells them apart by that id.
			replyRow.setId(1000);
			TextView replyId = (TextView) replyRow.findViewById(R.id.realtime_reply_id);
			TextView replyDate = (TextView) replyRow.findViewById(R.id.realtime_reply_date);
			TextView replyContent = (TextView) replyRow
					.findViewById(R.id.realtime_reply_content);

			replyId.setText(reply.get(i).sector.get("memo_name") != null ? reply
					.get(i).sector.get("memo_name") : "");
			replyDate.setText(reply.get(i).sector.get("comment_date") != null ? reply
					.get(i).sector.get("comment_date") : "");
			replyContent.setText(reply.get(i).sector
					.get("comment_content") != null ? reply.get(i).sector
					.get("comment_content") : "");

			// Added as non-selectable footers, so tapping a reply does not reach onItemClick.
			myListview.addFooterView(replyRow, null, false);
		}

		// The adapter is set again after the footers are added, so the list rebuilds its wrapper
		// around the adapter with them.
		myListview.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	public void deleteFooterView() {

		if (replyCount > 0) {

			// The list's adapter holds every footer, on screen or not; the reply rows are those
			// with id 1000.
			ListAdapter rows = myListview.getAdapter();
			// Walking down from the last index keeps unvisited footer positions stable while rows
			// are removed; the lower bound, count minus footer count, stays at the first footer
			// because both shrink by one per removal.
			for (int i = rows.getCount() - 1; i >= rows.getCount() - myListview.getFooterViewsCount(); i--) {
				View row = rows.getView(i, null, myListview);
				if (row.getId() == 1000)
					myListview.removeFooterView(row);
			}

			replyCount = 0;
		} else {
			return;
		}
	}

	/**
	 *
	 * DensityPixel값을 구하는 메소드
	 *
	 */

	private int pixelFromDip(Float dip) {
		// Scales by the screen density and truncates: 9 dip at density 2.0 gives 18 px.
		return (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}

	/**
	 * 리스트뷰 항목의 데이터를 xmlData.sector.get(~~)형태로 꺼내 배열로 돌려주는 메소드
	 */

	public String[] StringArrayData(int position) {

		// the row as the list shows it: in the detail view its adapter holds the opened post alone
		XmlData item = adapter.getXmlData(position);

		// onItemClick reads only slots 0 and 1; slots with a fallback hold "" for a missing key,
		// the others may hold null.
		String[] data = new String[20];

		data[0] = item.sector.get("memo_id");

		data[1] = item.sector.get("twt_id");

		data[2] = item.sector.get("content");

		data[3] = item.sector.get("img_path");

		data[4] = item.sector.get("mini_img_path") != null ? item.sector
				.get("mini_img_path") : "";

		data[5] = item.sector.get("thumb_img_path");

		data[6] = item.sector.get("date");

		data[7] = item.sector.get("usr_img");

		data[8] = item.sector.get("source");

		data[9] = item.sector.get("link");

		data[10] = item.sector.get("twt_link");

		data[11] = item.sector.get("hp_no") != null ? item.sector
				.get("hp_no") : "";

		data[12] = item.sector.get("scr_name") != null ? item.sector
				.get("scr_name") : "";

		data[13] = item.sector.get("recommend") != null ? item.sector
				.get("recommend") : "";

		data[14] = item.sector.get("reply_count") != null ? item.sector
				.get("reply_count") : "";

		data[15] = item.sector.get("memo_type") != null ? item.sector
				.get("memo_type") : "";

		data[16] = item.sector.get("location") != null ? item.sector
				.get("location") : "";

		data[17] = item.sector.get("area_code") != null ? item.sector
				.get("area_code") : "";

		data[18] = item.sector.get("latitude") != null ? item.sector
				.get("latitude") : "";

		data[19] = item.sector.get("longitude") != null ? item.sector
				.get("longitude") : "";

		return data;

	}

	public void getNewList(String searchTxt, int NumberOfList) {

		Log.d("sy", "myListview.getFooterViewsCount():::"
				+ myListview.getFooterViewsCount());

		for (int i = 0; i < myListview.getFooterViewsCount(); i++) {
			myListview.removeFooterView(myListview.findViewById(i + 1000));
		}

		// Any attached moreView is removed first, so at most one is present after this method.
		if (myListview.getFooterViewsCount() > 0) {
			myListview.removeFooterView(moreView);
		}

		// A full page suggests more rows exist: with count 10, a page of 10 adds the footer, a
		// page of 7 does not.
		if (items.size() >= count) {
			myListview.addFooterView(moreView, null, true);
		}

		// 어댑터가 없으면 새로 만들고, 있으면 리스트만 갱신한다.
		if (adapter == null) {
			adapter = new CustomListAdapterRealTime(this,
					R.layout.detail_title, items, 0, handler, myListview);
			myListview.setAdapter(adapter);
		} else
			myListview.invalidate();

	}

	/**
	 * Given to each adapter; any message it sends redraws the list's visible rows.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (myListview != null) {
				myListview.invalidateViews();
			}

			super.handleMessage(msg);
		}
	};

	/**
	 *
	 * 클릭 이벤트
	 *
	 */

	@Override
	public void onClick(View v) {
		Log.d("sy", String.valueOf(v.getId()));
		// Each tab case leaves detail mode and reloads through checkTab; btn_refresh opens the
		// write screen instead of reloading.
		switch (v.getId()) {
		case R.id.realtime_tab01:
			tab_selected = 0;
			detailViewState = false;
			checkTab(v.getId());

			break;
		case R.id.realtime_tab02:
			tab_selected = 1;
			detailViewState = false;
			checkTab(v.getId());

			break;
		case R.id.realtime_tab03:
			tab_selected = 2;
			detailViewState = false;
			checkTab(v.getId());

			break;
		case R.id.realtime_tab04:
			tab_selected = 3;
			detailViewState = false;
			checkTab(v.getId());

			break;

		case R.id.btn_refresh:
			Intent intent = new Intent(context, ActivityRealTimeWrite.class);
			startActivity(intent);
			break;
		case R.id.btn_favorite:
			finish();

			break;

		case R.id.realtime_btn_reply:
			Log.d("sy", "realtime_btn_replyrealtime_btn_replyrealtime_btn_reply");

			break;
		case R.id.realtime_btn_like:
			Log.d("sy", "realtime_btn_likerealtime_btn_likerealtime_btn_like");

			break;
		}

		// Runs for every click, including non-tab buttons, where the unchanged tab_selected is
		// just moved to the end of history.
		setHistory();
	}

	public void setHistory() {

		// Moves tab_selected to the end, removing its earlier entry: history [0, 2, 1] with tab 2
		// selected becomes [0, 1, 2].
		if ((history.lastIndexOf(tab_selected)) == -1) {
			history.add(tab_selected);
		} else {
			history.remove(history.lastIndexOf(tab_selected));
			history.add(tab_selected);
		}

	}

	@Override
	public void onBackPressed() {

		int go, del;

		for (int i = 0; i < history.size(); i++)
			Log.d("sy", "history::::" + history.get(i));

		Log.d("sy", "history.lastIndexOf(1):::" + history.lastIndexOf(1));

		// In detail mode, back closes the opened post: reply footers are removed and a fresh list
		// adapter is built by the reload.
		if (detailViewState) {

			deleteFooterView();
			// the list's own adapter again, in place of the detail row's
			adapter = null;
			new GetTravelInfoList().execute("");
			detailViewState = false;
		} else {

			// Tab 0 is never dropped from history, so when the last entry is not 0 there are at
			// least two entries and size - 2 is valid.
			if (history.get(history.size() - 1) == 0)
				finish();

			else {
				// With history [0, 2], go is 0, tab 0 is shown, and history becomes [0]; the next
				// back press then finishes.
				go = history.get(history.size() - 2);

				tab_selected = go;
				checkTab(arr[tab_selected]);

				del = history.size() - 1;
				if (del > 0)
					history.remove(del);

				Log.d("sy", "go::" + go + " del:::" + del);
				detailViewState = false;
			}

		}
	}

	/**
	 * key is a view id from arr, not an index. The matching tab gets its clicked image, and the list
	 * is reloaded.
	 */
	private void checkTab(int key) {

		// Only the tab whose view id equals key gets its clicked image; all others are reset to
		// their normal image.
		for (int sel = 0; sel < arr.length; sel++) {
			findViewById(arr[sel]).setBackgroundResource(
					key == arr[sel] ? tab_click[sel] : tab[sel]);

			Log.d("sy", key + "==" + arr[sel]);
		}
		// the new tab's rows get an adapter of their own
		adapter = null;
		new GetTravelInfoList().execute("");
	}

	public void moveActivity(int tab, String memo, String twit, String parent,
			Class c) {

		// The target activity receives the tab index under "key" together with the post and parent
		// ids.
		Intent intent = new Intent(this, c);

		intent.putExtra("key", tab);
		intent.putExtra("twt_id", twit);
		intent.putExtra("memo_id", memo);
		intent.putExtra("comment_parent", parent);
		startActivity(intent);
	}

}
