/*
 * Shows which account of one kind is signed in. It reuses the login layout with the inputs and
 * login button hidden, and signs that account out from the one button left. onCreate reads the
 * intent extras once. onClick then uses the stored kind to choose which preference keys and
 * ActivityLogin statics to clear, commits, and closes the screen.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

/**
 * The signed-in account of one kind ("kind" 1 travel agency, 2 Twitter) with "id", whether it is
 * kept for the next start ("checked"), and sign-out, which clears that kind's preferences and
 * statics.
 */
public class ActivityLoginResult extends Activity implements View.OnClickListener {

	/**
	 * Read once in onCreate. Any value other than 2, including a missing extra, is treated as the
	 * travel-agency kind by both the layout and onClick.
	 */
	int kind;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		kind = getIntent().getIntExtra("kind", 1);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_login);
		((TextView) findViewById(R.id.title_text)).setText(kind == 2 ? R.string.login_twitter : R.string.login);

		((ImageView) findViewById(R.id.login_logo)).setImageResource(kind == 2 ? R.drawable.logo_twitter : R.drawable.logo_hanatour);
		((TextView) findViewById(R.id.login_text1)).setText(getString(kind == 2 ? R.string.login_twitter_result : R.string.login_result));
		((TextView) findViewById(R.id.login_result)).setText(getIntent().getStringExtra("id"));
		// The checkbox only reports whether the login is kept. It is disabled because this screen
		// never writes that setting back.
		CheckBox auto = (CheckBox) findViewById(R.id.login_checkbox);
		auto.setChecked(getIntent().getBooleanExtra("checked", false));
		auto.setEnabled(false);
		// Hiding both inputs and the login button turns the login layout into a read-only result
		// page.
		findViewById(R.id.login_input1).setVisibility(View.GONE);
		findViewById(R.id.login_input2).setVisibility(View.GONE);
		findViewById(R.id.login_btn_login).setVisibility(View.GONE);
		// This is the only view given the listener, so onClick never checks which view was tapped.
		findViewById(R.id.login_btn_linkcc).setOnClickListener(this);

		new InitLayout(this, this);
	}

	@Override
	public void onClick(View v) {
		// The keys removed below for the shown kind come from the "ActivityLogin" preference file.
		SharedPreferences.Editor edit = getSharedPreferences("ActivityLogin", MODE_PRIVATE).edit();
		if (kind == 2) {
			edit.remove("twit_id");
			edit.remove("twit_pw");
			edit.remove("acToken");
			edit.remove("getToken");
			edit.remove("getTokenSecret");
			// The statics are emptied as well as the saved keys, so the sign-out takes effect in
			// the running process and not only after a restart.
			ActivityLogin.twit_id = "";
			ActivityLogin.twit_pw = "";
		} else {
			edit.remove("hana_id");
			edit.remove("hana_pw");
			edit.remove("user_mid");
			edit.remove("user_name");
			ActivityLogin.hana_id = "";
			ActivityLogin.hana_pw = "";
		}
		// commit writes synchronously before finish, so the removals are stored by the time the
		// screen closes.
		edit.commit();
		finish();
	}
}
