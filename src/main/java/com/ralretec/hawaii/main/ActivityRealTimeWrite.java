/*
 * Composes a tweet for the real-time board. The user picks one of three theme tabs, types text
 * whose byte length updates live, and can attach a photo from the camera or the album. Both photo
 * paths write the same file on external storage, and showPhoto sets photo only if that file
 * decodes. On send, Post uploads the photo first, then appends the returned file name, the app's
 * hash tag and "#T" with the selected tab's theme code, and posts through TwitterUtil. A failed
 * upload stops the post; RESULT_OK and finish follow only a successful update.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaii.utill.TwitterUtil;
import com.ralretec.hawaiipaid.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

/**
 * A post on the real-time board: a tweet with the app's hash tag and the chosen theme, and an
 * optional photo (camera or album), uploaded first like a review photo and linked in the tweet.
 * RESULT_OK tells the caller it was posted.
 */
public class ActivityRealTimeWrite extends Activity implements View.OnClickListener {

	/**
	 * Request codes that onActivityResult tells apart; only GET_PICTURE needs a copy step.
	 */
	private static final int CAMERA_SHOOT = 100;
	private static final int GET_PICTURE = 200;

	/** Board themes of the write tabs, the same codes the board's tabs 2 to 4 list. */
	int[] theme = { 4, 13, 2 };
	/**
	 * arr, tab, tab_click and theme are parallel arrays: index i holds one tab's view id, its
	 * normal drawable, its pressed drawable and its board theme.
	 */
	int[] arr = { R.id.realtime_write_tab01, R.id.realtime_write_tab02, R.id.realtime_write_tab03 };
	int[] tab = { R.drawable.write_tab01, R.drawable.write_tab02, R.drawable.write_tab03 };
	int[] tab_click = { R.drawable.write_tab01_click, R.drawable.write_tab02_click, R.drawable.write_tab03_click };
	/**
	 * Index into theme for the tweet's "#T" tag. It starts at 0 and changes only through checkTab.
	 */
	int tab_selected = 0;

	Context context;
	EditText input;
	TextView byteCount;
	ImageView preview, delPreview;
	/** The photo to send; null when there is none. */
	File photo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.activity_realtime_write);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_menu06);
		((TextView) findViewById(R.id.title_text)).setText(R.string.realtime);
		((TextView) findViewById(R.id.realtime_write_title)).setText(R.string.write);

		ImageButton send = (ImageButton) findViewById(R.id.btn_refresh);
		send.setBackgroundResource(R.drawable.sel_btn_regiser);
		send.setVisibility(View.VISIBLE);
		send.setOnClickListener(this);

		for (int i = 0; i < arr.length; i++)
			findViewById(arr[i]).setOnClickListener(this);
		// Selecting tab 0 here paints the first backgrounds, so one tab always looks pressed.
		checkTab(0);

		byteCount = (TextView) findViewById(R.id.realtime_write_byte);
		input = (EditText) findViewById(R.id.realtime_write_input);
		input.setHint(R.string.realtime_write_hint);
		input.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable s) {
				showByteCount();
			}
		});
		// Called once before any typing so the counter starts at "0 byte".
		showByteCount();

		findViewById(R.id.realtime_write_btn_photo1).setOnClickListener(this);
		findViewById(R.id.realtime_write_btn_photo2).setOnClickListener(this);
		preview = (ImageView) findViewById(R.id.realtime_write_preview);
		delPreview = (ImageView) findViewById(R.id.realtime_ico_del);
		preview.setOnClickListener(this);
		delPreview.setOnClickListener(this);

		new InitLayout(context, this);
	}

	/** The text's length in bytes as the board counts them (2 per Hangul syllable). */
	void showByteCount() {
		try {
			// MS949 encodes a Hangul syllable as two bytes and ASCII as one, so "가a" counts 3. If
			// the charset is unavailable, the character count is shown instead.
			byteCount.setText(input.getText().toString().getBytes("ms949").length + " byte");
		} catch (UnsupportedEncodingException e) {
			byteCount.setText(input.getText().length() + " byte");
		}
	}

	void checkTab(int selected) {
		tab_selected = selected;
		for (int i = 0; i < arr.length; i++)
			findViewById(arr[i]).setBackgroundResource(i == selected ? tab_click[i] : tab[i]);
	}

	@Override
	public void onClick(View v) {
		// Tab taps are handled before the switch. Their ids match none of its cases, so nothing
		// else runs for them.
		for (int i = 0; i < arr.length; i++)
			if (v.getId() == arr[i])
				checkTab(i);

		switch (v.getId()) {
		case R.id.btn_refresh:
			// Text that is only whitespace counts as empty; the trimmed text is what gets tweeted.
			if (input.getText().toString().trim().equals(""))
				Toast.makeText(context, R.string.insert_content, Toast.LENGTH_SHORT).show();
			else
				new Post().execute(input.getText().toString().trim());
			break;
		case R.id.realtime_write_btn_photo1: {
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The camera writes straight to photoFile, so onActivityResult reads that file instead
			// of the result intent's data.
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile()));
			startActivityForResult(intent, CAMERA_SHOOT);
			break;
		}
		case R.id.realtime_write_btn_photo2: {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, GET_PICTURE);
			break;
		}
		// Tapping the preview or its delete icon removes the attachment; the file itself stays on
		// disk.
		case R.id.realtime_write_preview:
		case R.id.realtime_ico_del:
			showPhoto(null);
			break;
		}
	}

	/** Where the camera writes the photo and an album pick is copied to. */
	File photoFile() {
		// mkdirs does nothing if the folder already exists. The single fixed file name means each
		// new photo replaces the previous one.
		File dir = new File(Environment.getExternalStorageDirectory(), "jeju");
		dir.mkdirs();
		return new File(dir, "realtime_photo.jpg");
	}

	void showPhoto(File file) {
		Bitmap bitmap = null;
		if (file != null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 4 divides width and height by four, for example 2048x1536 to 512x384.
			// This applies only to the preview; the upload sends the full file.
			options.inSampleSize = 4;
			bitmap = BitmapFactory.decodeFile(file.getPath(), options);
		}
		// photo is set only when the file decodes. A missing or unreadable file leaves no
		// attachment and hides both views.
		photo = bitmap != null ? file : null;
		preview.setImageBitmap(bitmap);
		preview.setVisibility(photo != null ? View.VISIBLE : View.INVISIBLE);
		delPreview.setVisibility(photo != null ? View.VISIBLE : View.INVISIBLE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any cancel returns before the file is touched, so a photo attached earlier stays
		// attached.
		if (resultCode != RESULT_OK) {
			Toast.makeText(context, R.string.cancel, Toast.LENGTH_SHORT).show();
			return;
		}
		if (requestCode == GET_PICTURE) {
			// The picked image is copied to the photo file, whatever provider holds it.
			try {
				InputStream in = getContentResolver().openInputStream(data.getData());
				// The album pick overwrites the same file the camera writes to.
				FileOutputStream out = new FileOutputStream(photoFile());
				byte[] buf = new byte[4096];
				int n;
				while ((n = in.read(buf)) != -1)
					out.write(buf, 0, n);
				in.close();
				out.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Both request codes end here, and whether the photo is attached depends on whether
		// photoFile decodes.
		showPhoto(photoFile());
	}

	/**
	 * Same upload as a review photo; the reply is "OK <file>", and that file goes into the tweet.
	 * null when the upload fails.
	 */
	public String sendFilePost(File file) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			// Sends a multipart form with one file part, an upload count of 1 and board flag T.
			HttpPost postRequest = new HttpPost("http://upload.example/CmsMobileUpload.asp");
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("uploadFile0", new FileBody(file, "image"));
			reqEntity.addPart("uploadCount", new StringBody("1"));
			reqEntity.addPart("boardFlag", new StringBody("T"));
			postRequest.setEntity(reqEntity);
			HttpResponse res = httpClient.execute(postRequest);
			String reply = EntityUtils.toString(res.getEntity());
			// Example: the reply "OK abc.jpg " returns "abc.jpg". Any reply that does not start
			// with "OK " gives null.
			if (reply.startsWith("OK "))
				return reply.replace("OK ", "").trim();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return null;
	}

	class Post extends AsyncTask<String, Void, Boolean> {
		MyProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String tweet = params[0];
			// The attachment is uploaded first; if that fails, nothing is tweeted.
			if (photo != null) {
				String file = sendFilePost(photo);
				if (file == null)
					return false;
				tweet += " " + file;
			}
			// Example: text "hi" with an uploaded file p.jpg and tab 1 selected gives "hi p.jpg",
			// then the hash tag, then "#T13".
			tweet += " " + CmsDataSet.HANA_TOUR_DATA_HASH_TAG + " #T" + theme[tab_selected];
			// The boolean from update becomes the task result that onPostExecute acts on.
			return TwitterUtil.getInstance(context).update(tweet);
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			progressDialog.dismiss();
			if (ok) {
				Toast.makeText(context, R.string.success_twit, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else {
				Toast.makeText(context, R.string.send_fail, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
