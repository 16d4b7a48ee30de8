/*
 * Signs the user in to one of two accounts and records the result in the ActivityLogin preferences
 * and the static fields. onClick checks that both inputs are non-empty before starting Login.
 * doInBackground does the network or Twitter sign-in and the preference writes off the UI thread.
 * onPostExecute copies the credentials into the statics only on success and then finishes, opening
 * the real-time write screen first when from is 1.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.TwitterUtil;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * Sign-in. "to" 1 is the travel-agency account (checked by the CMS), 2 the Twitter account (xAuth
 * through TwitterUtil). The statics hold the signed-in ids for this run, "" when signed out;
 * ActivityMain.checkAutoLogin() fills them from the preferences at start.
 */
public class ActivityLogin extends Activity implements View.OnClickListener {

	public static String hana_id = "", hana_pw = "", twit_id = "", twit_pw = "";

	Context context;
	int to, from;
	EditText input1, input2;
	CheckBox auto;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_login);

		Intent intent = getIntent();
		// Any value but 2 is treated as the agency sign-in.
		to = intent.getIntExtra("to", 1);
		from = intent.getIntExtra("from", 0);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_login);
		((TextView) findViewById(R.id.title_text)).setText(to == 2 ? R.string.login_twitter : R.string.login);

		((ImageView) findViewById(R.id.login_logo)).setImageResource(to == 2 ? R.drawable.logo_twitter : R.drawable.logo_hanatour);
		((TextView) findViewById(R.id.login_text1)).setText(to == 2 ? R.string.login_twitt_text : R.string.login_hana_text);
		input1 = (EditText) findViewById(R.id.login_input1);
		input2 = (EditText) findViewById(R.id.login_input2);
		input1.setHint(to == 2 ? R.string.login_twitter_hint1 : R.string.login_hint1);
		input2.setHint(to == 2 ? R.string.login_twitter_hint2 : R.string.login_hint2);
		// The Twitter account is always kept: TwitterUtil signs in again from the stored one.
		auto = (CheckBox) findViewById(R.id.login_checkbox);
		auto.setVisibility(to == 2 ? View.GONE : View.VISIBLE);
		findViewById(R.id.login_result).setVisibility(View.GONE);
		findViewById(R.id.login_btn_linkcc).setVisibility(View.GONE);
		findViewById(R.id.login_btn_login).setOnClickListener(this);

		new InitLayout(context, this);
	}

	@Override
	public void onClick(View v) {
		// The id is trimmed but the password is taken as typed, so a password made only of spaces
		// passes the empty check.
		String id = input1.getText().toString().trim();
		String pw = input2.getText().toString();
		if (id.equals("")) {
			Toast.makeText(context, R.string.login_check_id, Toast.LENGTH_SHORT).show();
		} else if (pw.equals("")) {
			Toast.makeText(context, R.string.login_check_password, Toast.LENGTH_SHORT).show();
		} else {
			new Login().execute(id, pw);
		}
	}

	class Login extends AsyncTask<String, Void, Boolean> {
		MyProgressDialog progressDialog;
		String id, pw;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			id = params[0];
			pw = params[1];
			SharedPreferences pref = getSharedPreferences("ActivityLogin", MODE_PRIVATE);
			SharedPreferences.Editor edit = pref.edit();
			// The new account replaces the old one and all old tokens are removed first, so a
			// leftover token cannot make a failed sign-in look successful.
			if (to == 2) {
				// TwitterUtil signs in with the stored account and stores the tokens only on success.
				edit.putString("twit_id", id);
				edit.putString("twit_pw", pw);
				edit.remove("acToken");
				edit.remove("getToken");
				edit.remove("getTokenSecret");
				edit.commit();
				// The check right after the constructor relies on it having stored getToken by the
				// time it returns.
				new TwitterUtil(context);
				if (!pref.getString("getToken", "").equals(""))
					return true;
				// On failure the stored account is removed again, so no Twitter account without
				// tokens is left behind.
				edit.remove("twit_id");
				edit.remove("twit_pw");
				edit.commit();
				return false;
			}
			// The first record must carry RESULT_MSG OK in any letter case; a null or empty reply
			// counts as failure.
			ArrayList<XmlData> result = new CMSParser("").GetXmlData(new CMSDataManager().getLogin(id, pw), 10);
			if (result == null || result.size() == 0 || !"OK".equalsIgnoreCase(result.get(0).sector.get("RESULT_MSG")))
				return false;
			// Review writing signs its posts with these.
			edit.putString("user_mid", result.get(0).sector.get("USER_MID"));
			edit.putString("user_name", result.get(0).sector.get("USER_NAME"));
			// With the checkbox unchecked, "" is stored for both id and password, while user_mid
			// and user_name are still kept.
			edit.putString("hana_id", auto.isChecked() ? id : "");
			edit.putString("hana_pw", auto.isChecked() ? pw : "");
			edit.commit();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			progressDialog.dismiss();
			if (!ok) {
				Toast.makeText(context, R.string.login_fail, Toast.LENGTH_SHORT).show();
				return;
			}
			// The statics are set only here, after a successful sign-in.
			if (to == 2) {
				twit_id = id;
				twit_pw = pw;
			} else {
				hana_id = id;
				hana_pw = pw;
			}
			Toast.makeText(context, R.string.login_success, Toast.LENGTH_SHORT).show();
			// From the real-time board the sign-in was asked for to write a post.
			if (from == 1)
				startActivity(new Intent(context, ActivityRealTimeWrite.class));
			// Finishes in both cases, so going back from the write screen skips this screen.
			finish();
		}
	}
}
