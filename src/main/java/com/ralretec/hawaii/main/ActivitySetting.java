/*
 * Shows the settings screen as six touchable rows and routes each tapped row to another screen.
 * onCreate fills the row titles from a string array, and onResume calls checkAutoLogin, which
 * shows the two stored login ids and sets the idSet flags. onTouch uses those flags to choose
 * between the login screen and the login result screen. The notice row first downloads the notice
 * list through an AsyncTask into a private file, and opens the list only if that download
 * succeeds.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.notice.NoticeListAtivity;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ActivitySetting extends Activity implements View.OnTouchListener {

	/**
	 * Row view ids in screen order; index i is paired with title set[i] in init.
	 */
	int[] arr = { R.id.set_list01, R.id.set_list02, R.id.set_list03,
			R.id.set_list04, R.id.set_list05, R.id.set_list06 };

	String[] set;

	Drawable dr;
	Context context;
	Activity activity;

	String dbId, dbId_t;
	String dbPw;
	String resultId, resultType;
	String resultChecked;

	String twit_id, twit_pw;

	/**
	 * Stays null until checkAutoLogin runs from onResume, so onTouch relies on onResume having
	 * already set it.
	 */
	Boolean idSet = null;
	Boolean idSet_t = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		context = this;
		activity = this;

		setContentView(R.layout.activity_setting);

		init();

		new InitLayout(context, activity);

		// Row 1's background is kept and is put back on whichever row is released in onTouch, so
		// every row ends up with this drawable after a press.
		View view = findViewById(R.id.set_list01);
		dr = view.getBackground();

	}

	private void init() {
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);

		imv_title.setBackgroundResource(R.drawable.tt_pk);
		imv_title_icon.setBackgroundResource(R.drawable.ico_setting);
		imv_title_text.setText(getString(R.string.setting));

		set = getResources().getStringArray(R.array.arr_setting);

		int i;
		for (i = 0; i < arr.length; i++) {
			View view = findViewById(arr[i]);
			view.setOnTouchListener(this);

			TextView tx = (TextView) findViewById(arr[i])
					.findViewById(R.id.list_set_title);
			TextView tx2 = (TextView) findViewById(arr[i])
					.findViewById(R.id.list_set_value);
			tx.setText(set[i]);
			// Only the first two rows show a value; checkAutoLogin fills those two, and the value
			// text of every other row is cleared.
			if (i > 1)
				tx2.setText("");
		}

	}

	/**
	 * Reads the stored credentials into fields for moveResult, fills the two login rows from the
	 * ids held on ActivityLogin, and sets idSet/idSet_t: true when the id is non-empty, false
	 * otherwise.
	 */
	public void checkAutoLogin() {
		// sharedpreference 에서 데이터 읽어오기
		SharedPreferences pref = getSharedPreferences("ActivityLogin",
				Activity.MODE_PRIVATE);

		dbId = pref.getString("hana_id", "");
		dbPw = pref.getString("hana_pw", "");
		dbId_t = pref.getString("twit_id", "");
		twit_pw = pref.getString("twit_pw", "");

		// The displayed ids come from ActivityLogin's fields, not from preferences; the preference
		// ids dbId and dbId_t feed only the "checked" extra in moveResult.
		resultId = ActivityLogin.hana_id;
		twit_id = ActivityLogin.twit_id;

		// 로그인
		TextView tx = (TextView) findViewById(R.id.set_list01)
				.findViewById(R.id.list_set_value);
		tx.setSelected(true);

		// A non-empty id is shown left-aligned in blue; an empty one shows the "not set" string
		// right-aligned in gray.
		if (!resultId.equals("")) {
			tx.setText(resultId);
			tx.setTextColor(getResources().getColor(R.color.hana_blue));
			tx.setGravity(Gravity.LEFT);
			idSet = true;
		} else {
			tx.setText(getResources().getString(R.string.setting_no));
			tx.setTextColor(getResources().getColor(R.color.hana_gray_l));
			tx.setGravity(Gravity.RIGHT);
			idSet = false;
		}

		// 트윗
		TextView tx2 = (TextView) findViewById(R.id.set_list02)
				.findViewById(R.id.list_set_value);
		tx2.setSelected(true);

		if (!twit_id.equals("")) {
			tx2.setText(twit_id);
			tx2.setTextColor(getResources().getColor(R.color.hana_blue));
			tx2.setGravity(Gravity.LEFT);
			idSet_t = true;
		} else {
			tx2.setText(getResources().getString(R.string.setting_no));
			tx2.setTextColor(getResources().getColor(R.color.hana_gray_l));
			tx2.setGravity(Gravity.RIGHT);
			idSet_t = false;
		}

	}

	/**
	 * Kind 2 is the second (twit) login row and any other kind is the first. "checked" is true
	 * when that account's id is stored in preferences, and "pw" is that account's stored password.
	 */
	public void moveResult(int kind) {
		Intent intent = new Intent(this, ActivityLoginResult.class);

		intent.putExtra("id", (kind != 2) ? resultId : twit_id);
		intent.putExtra("pw", (kind != 2) ? dbPw : twit_pw);
		intent.putExtra("checked", (kind != 2) ? !dbId.equals("")
				: !dbId_t.equals(""));
		intent.putExtra("kind", kind);
		startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		// ACTION_DOWN highlights the row; ACTION_UP restores its background and performs the row's
		// navigation, so a tap acts on release.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			v.setBackgroundColor(Color.MAGENTA);
			break;

		case MotionEvent.ACTION_UP:
			v.setBackgroundDrawable(dr);

			// The two login rows open the login screen when no id is set and the result screen
			// when one is set.
			if (v.getId() == R.id.set_list01) {
				if (idSet == false)
					moveActivity(1, ActivityLogin.class);
				else
					moveResult(1);
			} else if (v.getId() == R.id.set_list02) {
				if (idSet_t == false)
					moveActivity(2, ActivityLogin.class);
				else
					moveResult(2);
			} else if (v.getId() == R.id.set_list03) {
				moveActivity(2, ActivitySendOpinion.class);
			} else if (v.getId() == R.id.set_list04) {
				moveActivity(3, NoticeListAtivity.class);
			} else if (v.getId() == R.id.set_list05) {
				moveActivity(4, ActivityContentGuide.class);
			} else if (v.getId() == R.id.set_list06) {
				moveActivity(5, ActivitySetInfo.class);
			}

			break;

		default:
			break;
		}

		// Returning true consumes ACTION_DOWN, which is what lets this view receive the matching
		// ACTION_UP.
		return true;
	}

	/**
	 * key is sent as "to" and also indexes set for the title; for example, key 3 gives title
	 * set[3], the fourth row's title. The notice screen is not started here but by noticeListInfo
	 * after its download.
	 */
	public void moveActivity(int key, Class c) {

		if (c.equals(NoticeListAtivity.class)) {
			(new noticeListInfo()).execute(key);
		} else {
			Intent intent = new Intent(this, c);
			intent.putExtra("to", key);
			intent.putExtra("title", set[key]);
			intent.putExtra("type", 4);
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {

		checkAutoLogin();
		super.onResume();
	}

	/**
	 * Copies one byte at a time until read returns -1, then flushes; closing either stream is left
	 * to the caller.
	 */
	public void writeFile(InputStream is, OutputStream os) throws IOException {
		while (true) {
			int c = is.read();
			if (c == -1)
				break;
			os.write(c);
		}
		os.flush();
	}

	/**
	 * Downloads the notice list with arguments 1 and 20 into listNotice.xml under a progress
	 * dialog, then opens NoticeListAtivity on success or shows a connection-error toast on
	 * failure.
	 */
	class noticeListInfo extends AsyncTask<Integer, String, Boolean> {
		CMSDataManager cmsDM;
		MyProgressDialog progressDialog;
		int pos;

		public noticeListInfo() {
			cmsDM = new CMSDataManager();
		}

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true,
					null);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {

			// The row index is kept so onPostExecute can pass it on and look up its title.
			pos = params[0];
			InputStream in = cmsDM.getNoticeList(1, 20);

			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				// MODE_PRIVATE replaces any earlier listNotice.xml, so the notice screen reads
				// only the latest download.
				FileOutputStream fos = openFileOutput("listNotice.xml",
						Context.MODE_PRIVATE);
				writeFile(bis, fos);
				bis.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				return false;
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}

			return true;

		}

		@Override
		protected void onPostExecute(Boolean state) {

			progressDialog.dismiss();

			if (state) {
				Intent intent = new Intent(context, NoticeListAtivity.class);
				intent.putExtra("to", pos);
				intent.putExtra("title", set[pos]);
				startActivity(intent);
			} else {
				Toast.makeText(context,
						getString(R.string.internet_check_error),
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
