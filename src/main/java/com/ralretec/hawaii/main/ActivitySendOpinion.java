/*
 * Collects a free-text opinion plus an optional name and e-mail, and hands them to whichever
 * installed app accepts an e-mail send intent. onCreate binds the three fields that onClick later
 * reads. onClick runs when the title bar's button is tapped, and the activity closes only after a
 * mail app was started.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

/**
 * Sends the user's opinion (name, e-mail and text) as an e-mail through the device's mail app. The
 * text must not be empty.
 */
public class ActivitySendOpinion extends Activity implements View.OnClickListener {

	EditText name, email, input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_opinion);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_setting);
		((TextView) findViewById(R.id.title_text)).setText(R.string.setting_send_opinion);

		name = (EditText) findViewById(R.id.send_opinion_input_name);
		email = (EditText) findViewById(R.id.opinion_write_email);
		input = (EditText) findViewById(R.id.opinion_write_input);

		// The shared title bar's refresh button serves as the send button: it is made visible,
		// given the register image and routed to onClick here.
		ImageButton send = (ImageButton) findViewById(R.id.btn_refresh);
		send.setBackgroundResource(R.drawable.sel_btn_regiser);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(this);

		new InitLayout(this, this);
	}

	@Override
	public void onClick(View v) {
		String text = input.getText().toString().trim();
		// Only the opinion is required. An empty name and e-mail still add a single space after
		// the blank lines of the body.
		if (text.equals("")) {
			Toast.makeText(this, R.string.insert_opinion, Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		// The message/rfc822 type limits the candidates to apps that handle mail.
		intent.setType("message/rfc822");
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.setting_send_opinion));
		intent.putExtra(Intent.EXTRA_TEXT, text + "\n\n" + name.getText().toString().trim() + " " + email.getText().toString().trim());
		try {
			startActivity(intent);
			// The toast means only that a mail app opened; sending the mail is left to that app.
			Toast.makeText(this, R.string.opinion_result, Toast.LENGTH_SHORT).show();
			finish();
		} catch (ActivityNotFoundException e) {
			// When no app takes the intent, the activity stays open with the typed text kept, so
			// the user can try again.
			Toast.makeText(this, R.string.send_fail, Toast.LENGTH_SHORT).show();
		}
	}
}
