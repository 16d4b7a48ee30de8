/*
 * Collects a reply for the real-time board and sends it to the CMS. onCreate keeps the post and
 * comment ids from the intent and sets the title and hint according to whether the target is the
 * post itself. onClick checks the three fields in order and, if all pass, starts SendReply.
 * SendReply sends the fields with those ids and reads the first RESULT_MSG of the parsed answer.
 * Only an "OK" answer closes the screen; any other outcome keeps the typed text so the user can
 * try again.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.util.ArrayList;

/**
 * A reply on the real-time board: name, e-mail and text, sent to the CMS as a reply to the post
 * ("repType" "0") or to the reply whose id it holds. RESULT_OK tells the caller to reload.
 */
public class ActivityRealTimeReply extends Activity implements View.OnClickListener {

	Context context;
	/**
	 * Taken from the intent unchanged and passed to the CMS in SendReply; none of them is checked
	 * here.
	 */
	String repType, twt_id, memo_id, comment_parent;
	EditText name, email, input;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_realtime_reply);

		repType = getIntent().getStringExtra("repType");
		twt_id = getIntent().getStringExtra("twt_id");
		memo_id = getIntent().getStringExtra("memo_id");
		comment_parent = getIntent().getStringExtra("comment_parent");
		// A missing repType counts as a reply to the post, the same as "0". Any other value means
		// a reply to a reply, which changes the title and hint.
		boolean toPost = repType == null || repType.equals("0");

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_menu06);
		((TextView) findViewById(R.id.title_text)).setText(R.string.realtime);
		((TextView) findViewById(R.id.realtime_reply_title)).setText(toPost ? R.string.realtime_reply_write : R.string.realtime_reply_add_write);

		name = (EditText) findViewById(R.id.realtime_reply_input_name);
		email = (EditText) findViewById(R.id.realtime_reply_input_email);
		input = (EditText) findViewById(R.id.realtime_write_input);
		input.setHint(toPost ? R.string.realtime_reply_hint : R.string.realtime_reply_add_hint);

		ImageButton send = (ImageButton) findViewById(R.id.btn_refresh);
		send.setBackgroundResource(R.drawable.sel_btn_reply);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(this);

		new InitLayout(context, this);
	}

	@Override
	public void onClick(View v) {
		String n = name.getText().toString().trim();
		String e = email.getText().toString().trim();
		String text = input.getText().toString().trim();
		// The checks run in order and only the first failure is shown. Example: an empty name
		// together with a bad e-mail reports insert_name only.
		int error = 0;
		if (n.equals(""))
			error = R.string.insert_name;
		else if (e.equals(""))
			error = R.string.insert_email;
		else if (!Patterns.EMAIL_ADDRESS.matcher(e).matches())
			error = R.string.email_check_error;
		else if (text.equals(""))
			error = R.string.insert_content;
		// 0 means every check passed; any other value is the string resource to toast.
		if (error != 0)
			Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
		else
			new SendReply().execute(n, e, text);
	}

	class SendReply extends AsyncTask<String, Void, Boolean> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// sendRealTimeReply receives the array in the order memo_id, twt_id, comment_parent,
			// name, e-mail, text. Reordering it changes which value goes into which field.
			ArrayList<XmlData> result = new CMSParser("").GetXmlData(new CMSDataManager().sendRealTimeReply(new String[] {
					memo_id, twt_id, comment_parent, params[0], params[1], params[2] }), 10);
			// Success requires a non-null, non-empty result whose first item has RESULT_MSG equal
			// to "OK", ignoring case. Anything else, including no answer at all, is a failure.
			return result != null && result.size() > 0 && "OK".equalsIgnoreCase(result.get(0).sector.get("RESULT_MSG"));
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			progressDialog.dismiss();
			if (ok) {
				Toast.makeText(context, R.string.insert_succes, Toast.LENGTH_SHORT).show();
				// RESULT_OK is set before finish so the caller knows to reload.
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
