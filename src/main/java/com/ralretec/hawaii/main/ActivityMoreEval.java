/*
 * Lists every review of one place, with a five-star average on top. Each time the screen opens,
 * GetEvalList downloads the first page of reviews into a private file. Its onPostExecute then
 * reads that file back through readFile and hands the result to showList, so the screen always
 * renders from the file and not from the stream. Returning from the write screen with RESULT_OK
 * only rereads the file. point, average, ratedCount and setEvalRow are static and depend only on
 * their arguments.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 한 장소의 평가 전체. 열 때마다 CMS에서 평가 목록을 다시 받아 evalInfo_<LODGE_CODE>.xml에
 * 저장하고 보여 준다. 쓰기 버튼은 ActivityMoreEvalWrite를 self=true로 열고, 돌아오면 다시
 * 읽는다.
 */
public class ActivityMoreEval extends Activity implements View.OnClickListener {

	/**
	 * Request code for the write screen; onActivityResult ignores results that carry any other
	 * code.
	 */
	static final int WRITE = 1;
	/** 평가 한 건의 평점 칸 (0.5 ~ 5.0) */
	static final String[] POINT_KEYS = { "POINT1", "POINT2", "POINT3", "POINT4", "POINT5" };

	Context context;
	Activity activity;
	/**
	 * Place type from the "TYPE" extra, default 0. It indexes ActivityAreaMap's title arrays,
	 * chooses the CMS board (3 for lodges, anything else for travel info) and chooses the rating
	 * labels.
	 */
	int type;
	/**
	 * Place code from the "LODGE_CODE" extra. It names the file evalInfo_<code>.xml and keys both
	 * the download and the write screen.
	 */
	String detailCode;
	String title;
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		activity = this;
		setContentView(R.layout.activity_more_eval);

		Intent intent = getIntent();
		type = intent.getIntExtra("TYPE", 0);
		detailCode = intent.getStringExtra("LODGE_CODE");
		title = intent.getStringExtra("title");

		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
		imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		((TextView) findViewById(R.id.title_text)).setText(R.string.detail_eval_title);
		((TextView) findViewById(R.id.more_eval_top_title)).setText(title);

		ImageButton write = (ImageButton) findViewById(R.id.btn_refresh);
		write.setBackgroundResource(R.drawable.sel_btn_write);
		write.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list_listview);
		new InitLayout(context, activity);

		new GetEvalList().execute();
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(context, ActivityMoreEvalWrite.class);
		intent.putExtra("type", type);
		intent.putExtra("title", title);
		intent.putExtra("detailCode", detailCode);
		intent.putExtra("self", true);
		startActivityForResult(intent, WRITE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// ActivityMoreEvalWrite가 평가 목록을 이미 다시 받아 파일에 썼다.
		if (requestCode == WRITE && resultCode == RESULT_OK)
			showList(readFile());
	}

	/**
	 * A missing file throws FileNotFoundException, which is an IOException. That case and a parse
	 * that returns null both end in an empty list, so showList never receives null.
	 */
	ArrayList<XmlData> readFile() {
		ArrayList<XmlData> list = null;
		try {
			list = new CMSParser("").GetXmlData(openFileInput("evalInfo_" + detailCode
					+ ".xml"), 10);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return list != null ? list : new ArrayList<XmlData>();
	}

	void showList(ArrayList<XmlData> list) {
		float avg = average(list);
		int[] stars = { R.id.start1, R.id.start2, R.id.start3, R.id.start4, R.id.start5 };
		// Example: avg 3.5 makes stars 1 to 3 full (3.5 >= 1, 2 and 3), star 4 half (3.5 >= 3.5)
		// and star 5 empty.
		for (int i = 0; i < stars.length; i++)
			findViewById(stars[i]).setBackgroundResource(avg >= i + 1 ? R.drawable.star_l_full
					: avg >= i + 0.5f ? R.drawable.star_l_half : R.drawable.star_l_empty);
		// The empty-state view appears only when no reviews were parsed; the list still gets an
		// adapter, an empty one.
		findViewById(R.id.empty_detail_eval).setVisibility(
				list.size() == 0 ? View.VISIBLE : View.GONE);
		listView.setAdapter(new ArrayAdapter<XmlData>(context, R.layout.detail_eval_list, list) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Reuses convertView when the list passes one and inflates detail_eval_list only
				// for new rows.
				View row = convertView != null ? convertView : getLayoutInflater().inflate(
						R.layout.detail_eval_list, parent, false);
				setEvalRow(context, row, getItem(position), type);
				return row;
			}
		});
	}

	/** 한 평가의 평점: 첫 평점 (총점) */
	static float point(XmlData eval) {
		try {
			// Only POINT1 counts. A missing or non-numeric value gives 0, and that review still
			// counts in the average's divisor.
			return Float.parseFloat(eval.sector.get(POINT_KEYS[0]));
		} catch (Exception e) {
			return 0;
		}
	}

	/** ActivityMoreEvalWrite가 보이는 평점 줄 수: 맛집과 숙소 5개, 그 밖에 1개 */
	static int ratedCount(int type) {
		return (type == 0 || type == 3) ? 5 : 1;
	}

	/** 평가들의 평균 평점, 소수 첫째 자리까지 */
	static float average(ArrayList<XmlData> list) {
		// An empty list returns 0 before any division, which leaves all five stars empty.
		if (list.size() == 0)
			return 0;
		float sum = 0;
		for (int i = 0; i < list.size(); i++)
			sum += point(list.get(i));
		// Rounds to one decimal. Example: POINT1 values 4.5, 3 and 4 sum to 11.5; 11.5 / 3 =
		// 3.833; times 10 gives 38.33, which rounds to 38; divided by 10 that is 3.8.
		return Math.round(sum / list.size() * 10) / 10f;
	}

	/**
	 * detail_eval_list 한 줄: 쓴 사람, 날짜, 내용, 평점과 항목별 평점.
	 */
	static void setEvalRow(Context context, View row, XmlData eval, int type) {
		((TextView) row.findViewById(R.id.eval_id)).setText(eval.sector.get("NAME"));
		// Only the first eight digits are kept, so yyyyMMddHHmmss becomes yyyy.MM.dd. A null or
		// shorter value is shown unchanged.
		String date = eval.sector.get("DATA_REG_DATE"); // yyyyMMddHHmmss
		if (date != null && date.length() >= 8)
			date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
		((TextView) row.findViewById(R.id.eval_time)).setText(date);
		((TextView) row.findViewById(R.id.eval_comment)).setText(eval.sector.get("CONTENT"));
		((TextView) row.findViewById(R.id.eval_point_total)).setText("" + point(eval));
		// Lodges (type 3) use their own label array; both arrays are indexed by the same POINT
		// position.
		String[] titles = context.getResources().getStringArray(
				type == 3 ? R.array.arr_rating_title_lodge : R.array.arr_rating_title);
		StringBuilder detail = new StringBuilder();
		// Stops at ratedCount(type) or at the first missing POINT key, whichever comes first.
		// Example: type 0 with POINT1 to POINT3 present gives three "label value" pairs separated
		// by two spaces.
		for (int i = 0; i < ratedCount(type) && eval.sector.get(POINT_KEYS[i]) != null; i++)
			detail.append(i > 0 ? "  " : "").append(titles[i]).append(" ").append(
					eval.sector.get(POINT_KEYS[i]));
		((TextView) row.findViewById(R.id.eval_point_detail)).setText(detail);
	}

	/**
	 * CMS에서 평가 1쪽(20개)을 받아 evalInfo_<detailCode>.xml에 저장하고 보인다.
	 */
	class GetEvalList extends AsyncTask<Void, Void, Void> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Void doInBackground(Void... params) {
			CMSDataManager cmsDM = new CMSDataManager();
			// Lodges (type 3) read the lodge board and every other type reads the travel-info
			// board; both ask for page 1 with 20 items.
			InputStream in = (type != 3) ? cmsDM.getBoardTravelInfoList(detailCode, 1, 20)
					: cmsDM.getBoardLodgeList(detailCode, 1, 20);
			if (in == null)
				return null;
			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				// openFileOutput in MODE_PRIVATE replaces the earlier copy, so the file holds only
				// the latest download.
				FileOutputStream fos = openFileOutput("evalInfo_" + detailCode + ".xml",
						MODE_PRIVATE);
				int c;
				// Copies one byte at a time. The BufferedInputStream keeps this from reading the
				// network stream once per byte.
				while ((c = bis.read()) != -1)
					fos.write(c);
				bis.close();
				fos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		/** 받지 못하면 전에 저장된 평가를 보인다. */
		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread, which lets showList touch the views.
			progressDialog.dismiss();
			showList(readFile());
		}
	}
}
