/*
 * Collects a written evaluation with star ratings for one item, plus an optional photo, and posts
 * it to the CMS backend. onCreate reads the intent extras and the saved login, hides rating rows
 * by type, and wires hidden spinners that open when a row is touched and repaint that row's stars
 * on selection. Camera or gallery results go through onActivityResult, which sets physical_path
 * and the shared preview bitmap. The register button validates text and ratings into evalItem,
 * then GetDetailInfo uploads the photo, posts a 12-field record, caches the refreshed list and, on
 * an OK reply, finishes.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CMSParser;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.cms.adapter.CustomStarSpinnerAdapter;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaii.utill.LayoutParamOfTitleText;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ActivityMoreEvalWrite extends Activity implements View.OnClickListener, View.OnTouchListener {
	
	
	/**
	 * Request codes for startActivityForResult; onActivityResult switches on them, and any other
	 * code falls to its default branch.
	 */
	public static final int	CAMERA_SHOOT	= 100;
	public static final int	GET_PICTURE		= 200;
	
	
	Context			context;
	
	/**
	 * physical_path is the file path of the chosen photo and stays null when there is none;
	 * fileName holds the upload server's reply.
	 */
	String			title, name, mid, boardCode, detailCode, physical_path, fileName;
	Activity		activity;
	CMSDataManager	cmsDM;
	CMSParser		cmsParser;
	/**
	 * Selects the layout: 1 and 2 show one rating row, 4 shows three, 0 and 3 show all five, and 3
	 * alone uses the lodge endpoints and the "H" board flag.
	 */
	int				type;
	
	Uri	photo_uri;
	
	EditText ed;
	
	View		view;
	Spinner		s1;
	/**
	 * One string per rating row, holding the spinner position divided by 2.0; for example,
	 * position 7 gives "3.5".
	 */
	String[]	evalItem;
	
	/**
	 * arr_rat holds the star image ids inside one row, and arr holds the row layouts; index i of
	 * arr lines up with title i and evalItem[i].
	 */
	int[]	arr_rat	= { R.id.rating01, R.id.rating02, R.id.rating03, R.id.rating04, R.id.rating05 };
	int[]	arr		= { R.id.layout_rating01, R.id.layout_rating02, R.id.layout_rating03, R.id.layout_rating04, R.id.layout_rating05 };
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.context = this;
		this.activity = this;
		
		setContentView(R.layout.activity_more_eval_write);
		
		init();
		new InitLayout(context, activity);
		layoutWriteButton();
		spinnerShow();
		
		
		cmsDM = new CMSDataManager();
		cmsParser = new CMSParser("");
	}
	
	
	ImageView	preview, delPreview;
	
	
	private void init() {
		
		Intent intent = getIntent();
		// A missing extra gives 0; type also indexes ActivityAreaMap's title arrays below, so it
		// must stay within their bounds.
		type = intent.getIntExtra("type", 0);
		title = intent.getStringExtra("title");
		detailCode = intent.getStringExtra("detailCode");
		
		SharedPreferences pref = getSharedPreferences("ActivityLogin", MODE_PRIVATE);
		// Both fall back to empty strings when no login was saved, and are then sent as they are.
		mid = pref.getString("user_mid", "");
		name = pref.getString("user_name", "");
		
		
		ImageView imv_title = (ImageView) findViewById(R.id.title);
		ImageView imv_title_icon = (ImageView) findViewById(R.id.title_icon);
		TextView imv_title_text = (TextView) findViewById(R.id.title_text);
		
		
		ed = (EditText) findViewById(R.id.input_eval_write);
		
		if (type == 4) {
			ed.setHint(getString(R.string.evaluate_hint_olleh));
		}
		
		// Every row gets the touch listener, including rows hidden by type; after the loop, view
		// holds the fifth row, and the failed-validation shake in onClick uses it.
		for (int i = 0; i < arr.length; i++) {
			
			view = findViewById(arr[i]);
			view.setOnTouchListener(this);
			if (type == 1 || type == 2) {
				if (i > 0)
					view.setVisibility(View.GONE);
				
			} else if (type == 4) {
				if (i > 2) {
					view.setVisibility(View.GONE);
				}
			}
		}
		
		imv_title.setBackgroundResource(ActivityAreaMap.map_title[type]);
		imv_title_icon.setBackgroundResource(ActivityAreaMap.map_title_icon[type]);
		
		imv_title_text.setWidth(pixelFromDip(50f));
		imv_title_text.setText(title);
		imv_title_text.setLayoutParams(new LayoutParamOfTitleText(context).setParam(140f));
		
		
		// 리얼 타임 글쓰기, 평가하기 사진 업로드 관련
		TextView writeTitle = (TextView) findViewById(R.id.realtime_write_title);
		// 평가하기
		writeTitle.setText(getResources().getString(R.string.evaluate));
		// 텍스트 삭제
		(findViewById(R.id.realtime_write_byte)).setVisibility(View.GONE);
		// 업로드 관련
		(findViewById(R.id.realtime_write_btn_photo1)).setOnClickListener(this); // 카메라 촬영
		(findViewById(R.id.realtime_write_btn_photo2)).setOnClickListener(this); // 앨범에서 불러오기
		preview = (ImageView) findViewById(R.id.realtime_write_preview);
		preview.setOnClickListener(this);
		// 업로드 된 사진 삭제
		delPreview = (ImageView) findViewById(R.id.realtime_ico_del);
		delPreview.setOnClickListener(this);
		
		// Entries stay null until checkItem or the type 1/2 branch of onClick fills them.
		evalItem = new String[5];
	}
	
	
	/**
	 * Reuses the title bar's refresh and favorite buttons as register and cancel; onClick tells
	 * them apart by those same ids.
	 */
	private void layoutWriteButton() {
		
		// 등록 버튼 설정
		ImageButton registerButton = (ImageButton) findViewById(R.id.btn_refresh);
		registerButton.setBackgroundResource(R.drawable.sel_btn_regiser);
		registerButton.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
		        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.rightMargin = pixelFromDip(9f);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		params.addRule(RelativeLayout.ALIGN_TOP, R.id.title_icon);
		registerButton.setLayoutParams(params);
		registerButton.setOnClickListener(this);
		
		// 취소 버튼 설정
		ImageButton cancelButton = (ImageButton) findViewById(R.id.btn_favorite);
		cancelButton.setBackgroundResource(R.drawable.sel_btn_cancel);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(this);
	}
	
	
	/**
	 * Converts dp to px with the display density, truncating; for example, 9dp at density 2.0
	 * gives 18 px.
	 */
	private int pixelFromDip(Float dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, getResources().getDisplayMetrics());
	}
	
	
	
	/**
	 * Opens the evaluation list for the same detailCode; setResult runs first so the caller still
	 * sees RESULT_OK once this screen finishes.
	 */
	public void moveActivity(int key) {
		Intent intent = new Intent(this, ActivityMoreEval.class);
		intent.putExtra("TYPE", type);
		intent.putExtra("key", key);
		intent.putExtra("LODGE_CODE", detailCode);
		intent.putExtra("title", title);
		setResult(RESULT_OK);
		startActivity(intent);
	}
	
	
	View	ratingView;
	
	/**
	 * The title array comes from type and must hold at least five entries, because all five rows
	 * are labelled, hidden ones included. One adapter is shared by every spinner, and the spinners
	 * stay invisible; onTouch opens them with performClick.
	 */
	public void spinnerShow() {
		
		String[] arr_title = getResources().getStringArray(
		        (type == 4) ? R.array.arr_rating_title_olleh : (type == 3) ? R.array.arr_rating_title_lodge : R.array.arr_rating_title);
		
		TextView firstRatingTitle = (TextView) findViewById(R.id.more_eval_rating_title);
		firstRatingTitle.setTextColor(getResources().getColor(R.color.hana_gray_d));
		CustomStarSpinnerAdapter adapter = new CustomStarSpinnerAdapter(this, "");
		for (int i = 0; i < arr.length; i++) {
			
			ratingView = findViewById(arr[i]);
			final TextView ratingTitle = (TextView) ratingView.findViewById(R.id.more_eval_rating_title);
			ratingTitle.setText(arr_title[i]);
			Spinner sp = (Spinner) ratingView.findViewById(R.id.spinner_rating);
			sp.setVisibility(View.INVISIBLE);
			sp.setAdapter(adapter);
			
			
			sp.setPrompt(getString(R.string.evaluateDo) + " - " + arr_title[i]);
			sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
				
				@Override
				public void onItemSelected(AdapterView<?> parent, View view, int position,
				        long id) {
					// parent is the spinner itself, so only the stars of the row that holds it are
					// repainted.
					selecteRatingBar(position, parent);
				}
				
				
				
				@Override
				public void onNothingSelected(AdapterView<?> parent) {
				}
			});
		}
		
	}
	
	
	/**
	 * Each position is half a star: count = pos / 2 full stars, the rest empty, and an odd pos
	 * turns star[count] half. For pos 7, stars 0–2 are full, 3 is half and 4 is empty, which is
	 * 3.5. Position 0 leaves every star empty. Positions 0 to 10 stay inside arr_rat, and the
	 * spinner's parent must be the row holding the star images.
	 */
	public void selecteRatingBar(int pos, View parent) {
		int count = pos / 2;
		View ratingRow = (View) parent.getParent();
		
		for (int i = 0; i < count; i++) {
			((ImageView) ratingRow.findViewById(arr_rat[i])).setBackgroundResource(R.drawable.star_l_full);
		}
		for (int i = count; i < 5; i++) {
			((ImageView) ratingRow.findViewById(arr_rat[i])).setBackgroundResource(R.drawable.star_l_empty);
		}
		
		if (!(pos % 2 == 0)) {
			((ImageView) ratingRow.findViewById(arr_rat[count])).setBackgroundResource(R.drawable.star_l_half);
		}
	}
	
	
	String	imgPath	= "";
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.realtime_write_btn_photo1:
				System.gc();
				doTakePhotoAction();
				break;
			
			case R.id.realtime_write_btn_photo2:
				System.gc();
				doTakePhotoAlbum();
				break;
			
			// Tapping the preview clears the photo just like the delete icon: it hides both views,
			// nulls physical_path so the upload is skipped, and recycles the shared bitmap.
			case R.id.realtime_write_preview:
				delPreview.setVisibility(View.INVISIBLE);
				preview.setVisibility(View.INVISIBLE);
				physical_path = null;
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				break;
			
			case R.id.realtime_ico_del:
				delPreview.setVisibility(View.INVISIBLE);
				preview.setVisibility(View.INVISIBLE);
				physical_path = null;
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
					bitmap = null;
				}
				break;
			
			// 등록버튼
			case R.id.btn_refresh:
				// Types 0 and 3 validate all five rows, 1 and 2 only the first, and 4 the first
				// three. Any failure shakes the text field and the row in view and shows a centred
				// toast.
				if (type == 0 || type == 3) {
					if (checkItem(arr.length)) {
						new GetDetailInfo().execute("");
					} else {
						ed.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						Toast toast = Toast.makeText(context, R.string.item_check_error, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
				} else if (type == 1 || type == 2) {
					Spinner sp = (Spinner) findViewById(arr[0]).findViewById(R.id.spinner_rating);
					if (ed.getText().length() > 0 && sp.getSelectedItemPosition() != 0) {
						// checkItem is not used for these types, so the single rating is converted
						// here the same way: position / 2.0.
						evalItem[0] = sp.getSelectedItemPosition() / 2.0 + "";
						new GetDetailInfo().execute("");
					} else {
						ed.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						Toast toast = Toast.makeText(context, R.string.item_check_error, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
				} else if (type == 4) {
					if (checkItem(3)) {
						new GetDetailInfo().execute("");
					} else {
						ed.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.shake));
						Toast toast = Toast.makeText(context, R.string.item_check_error, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
						toast.show();
					}
				}
				break;
			
			// 취소버튼
			case R.id.btn_favorite:
				finish();
				break;
			
		}
	}
	
	
	/**
	 * Returns true only when the text is non-empty and each of the first size spinners is off
	 * position 0, storing each rating in evalItem as it goes. It returns false at the first
	 * unrated row, and earlier entries stay filled.
	 */
	public boolean checkItem(int size) {
		if (!ed.getText().equals("") && ed.getText().length() >= 1) {
			for (int i = 0; i < size; i++) {
				Spinner sp = (Spinner) findViewById(arr[i]).findViewById(R.id.spinner_rating);
				
				if (sp.getSelectedItemPosition() == 0) {
					return false;
				}
				evalItem[i] = sp.getSelectedItemPosition() / 2.0 + "";
			}
			return true;
		}
		return false;
	}
	
	
	
	/**
	 * Paints the row highlighted on press and white on release, then opens the row's hidden
	 * spinner. Returning true consumes every event for the row.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				v.setBackgroundColor(getResources().getColor(R.color.hana_orange));
				break;
			case MotionEvent.ACTION_UP:
				v.setBackgroundColor(Color.WHITE);
				Spinner spinner = (Spinner) v.findViewById(R.id.spinner_rating);
				spinner.performClick();
				break;
			
			default:
				break;
		}
		return true;
	}
	
	/**
	 * Runs the photo upload and the evaluation post off the UI thread, with a progress dialog
	 * shown before and dismissed after.
	 */
	class GetDetailInfo extends AsyncTask<String, String, Void> {
		
		MyProgressDialog	progressDialog;
		
		
		@Override
		protected void onPreExecute() {
			progressDialog = MyProgressDialog.show(ActivityMoreEvalWrite.this.context, "", "", true, true, null);
		}
		
		
		@Override
		protected Void doInBackground(String... params) {
			
			// 사진 업로드
			
			String uploadedFile = "";
			
			// The 12-slot record handed to CMSDataManager; which rating goes in which slot depends
			// on type, as the switch below sets out.
			String[] evalWrite = new String[12];
			// Only a picked or shot photo sets physical_path. The image is decoded at 1/4 size,
			// stretched to 320x480 whatever its aspect, and written as JPEG quality 100 to a file
			// of the same name in the app's cache before it is sent; the photo itself is kept.
			if (physical_path != null) {
				// photo
				Options options = new Options();
				options.inSampleSize = 4;
				
				Bitmap myBitmap = BitmapFactory.decodeFile(physical_path, options);
				int width = 320;
				int height = 480;
				myBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, true);
				File file = new File(getCacheDir(), new File(physical_path).getName());
				try {
					if (file.exists()) {
						file.delete();
					}
					file.createNewFile();
					FileOutputStream fos = new FileOutputStream(file);
					myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
					fos.close();
				} catch (IOException e) {
				}
				
				uploadedFile = sendFilePost(file);
				
			}
			
			// For types other than 3, slots 0–4 are mid, name, title, text and the uploaded file
			// name, and slots 5–11 are ratings, with "4.0" filling unused ones. For type 3, slots
			// 2 and 3 are empty, 4 is the title, 5 the text, 6 the file, and 7–11 the five
			// ratings.
			switch (type) {
				case 0:
					evalWrite[0] = mid;
					evalWrite[1] = name;
					evalWrite[2] = (type != 3) ? title : "";
					evalWrite[3] = (type != 3) ? ed.getText().toString() : "";
					evalWrite[4] = (type != 3) ? uploadedFile : title;
					
					evalWrite[5] = (type != 3) ? evalItem[0] : ed.getText()
					        .toString();
					evalWrite[6] = (type != 3) ? evalItem[1] : uploadedFile;
					evalWrite[7] = (type != 3) ? evalItem[2] : evalItem[0];
					evalWrite[8] = (type != 3) ? evalItem[3] : evalItem[1];
					evalWrite[9] = (type != 3) ? evalItem[4] : evalItem[2];
					evalWrite[10] = (type != 3) ? "4.0" : evalItem[3];
					evalWrite[11] = (type != 3) ? "4.0" : evalItem[4];
					
					
					break;
				// Types 1 and 2 send their single rating in slot 5, and slots 6–11 are all "4.0".
				case 1:
					evalWrite[0] = mid;
					evalWrite[1] = name;
					evalWrite[2] = (type != 3) ? title : "";
					evalWrite[3] = (type != 3) ? ed.getText().toString() : "";
					evalWrite[4] = (type != 3) ? uploadedFile : title;
					
					evalWrite[5] = (type != 3) ? evalItem[0] : ed.getText()
					        .toString();
					evalWrite[6] = (type != 3) ? "4.0" : uploadedFile;
					evalWrite[7] = (type != 3) ? "4.0" : evalItem[0];
					evalWrite[8] = (type != 3) ? "4.0" : evalItem[1];
					evalWrite[9] = (type != 3) ? "4.0" : evalItem[2];
					evalWrite[10] = (type != 3) ? "4.0" : evalItem[3];
					evalWrite[11] = (type != 3) ? "4.0" : evalItem[4];
					
					
					break;
				case 2:
					evalWrite[0] = mid;
					evalWrite[1] = name;
					evalWrite[2] = (type != 3) ? title : "";
					evalWrite[3] = (type != 3) ? ed.getText().toString() : "";
					evalWrite[4] = (type != 3) ? uploadedFile : title;
					
					evalWrite[5] = (type != 3) ? evalItem[0] : ed.getText()
					        .toString();
					evalWrite[6] = (type != 3) ? "4.0" : uploadedFile;
					evalWrite[7] = (type != 3) ? "4.0" : evalItem[0];
					evalWrite[8] = (type != 3) ? "4.0" : evalItem[1];
					evalWrite[9] = (type != 3) ? "4.0" : evalItem[2];
					evalWrite[10] = (type != 3) ? "4.0" : evalItem[3];
					evalWrite[11] = (type != 3) ? "4.0" : evalItem[4];
					
					
					break;
				// With no break here, execution continues into case 4; there every type != 3 test
				// is false, so the same type-3 values are written again.
				case 3:
					evalWrite[0] = mid;
					evalWrite[1] = name;
					evalWrite[2] = (type != 3) ? title : "";
					evalWrite[3] = (type != 3) ? ed.getText().toString() : "";
					evalWrite[4] = (type != 3) ? uploadedFile : title;
					
					evalWrite[5] = (type != 3) ? evalItem[0] : ed.getText()
					        .toString();
					evalWrite[6] = (type != 3) ? evalItem[1] : uploadedFile;
					evalWrite[7] = (type != 3) ? evalItem[2] : evalItem[0];
					evalWrite[8] = (type != 3) ? evalItem[3] : evalItem[1];
					evalWrite[9] = (type != 3) ? evalItem[4] : evalItem[2];
					evalWrite[10] = (type != 3) ? "4.0" : evalItem[3];
					evalWrite[11] = (type != 3) ? "4.0" : evalItem[4];
				
				// Type 4 puts its three ratings in slots 5, 10 and 11, with 6–9 at "4.0"; ratings
				// 3.5, 4.0 and 2.5 give slot 5 = 3.5, slot 10 = 4.0 and slot 11 = 2.5.
				case 4:
					evalWrite[0] = mid;
					evalWrite[1] = name;
					evalWrite[2] = (type != 3) ? title : "";
					evalWrite[3] = (type != 3) ? ed.getText().toString() : "";
					evalWrite[4] = (type != 3) ? uploadedFile : title;
					
					evalWrite[5] = (type != 3) ? evalItem[0] : ed.getText()
					        .toString();
					evalWrite[6] = (type != 3) ? "4.0" : uploadedFile;
					evalWrite[7] = (type != 3) ? "4.0" : evalItem[0];
					evalWrite[8] = (type != 3) ? "4.0" : evalItem[1];
					evalWrite[9] = (type != 3) ? "4.0" : evalItem[2];
					evalWrite[10] = (type != 3) ? evalItem[1] : evalItem[3];
					evalWrite[11] = (type != 3) ? evalItem[2] : evalItem[4];
					
					
					break;
			}
			
			// xmlData is a field written here on the background thread and read in onPostExecute;
			// the lodge write also passes the data manager's board code.
			xmlData = cmsParser.GetXmlData((type != 3) ? cmsDM.getBoardTravelInfoWrite(detailCode, evalWrite)
			        : cmsDM.getBoardLodgeWrite(detailCode, cmsDM.HANA_TOUR_DATA_MANAGER_BOARD_CODE, evalWrite), 10);
			InputStream in = null;
			
			// After posting, fetches page 1 with 20 entries of the matching list to refresh the
			// local copy.
			if (type != 3) {
				in = cmsDM.getBoardTravelInfoList(detailCode, 1, 20);
			} else {
				in = cmsDM.getBoardLodgeList(detailCode, 1, 20);
			}
			FileOutputStream fos = null;
			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				// The list is written to the app's private file named after detailCode, replacing
				// the previous copy on each post.
				fos = openFileOutput("evalInfo_" + detailCode + ".xml", MODE_PRIVATE);
				writeFile(bis, fos);
				bis.close();
				fos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}
		
		
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
		
		
		
		@Override
		protected void onPostExecute(Void result) {
			// Only a first record whose RESULT_MSG is "OK" counts as success: it toasts, opens the
			// list unless the "self" extra is true, sets the result and finishes. Any other
			// message shows the failure toast, and an empty or null result shows nothing and keeps
			// the screen open.
			progressDialog.dismiss();
			if (xmlData != null && xmlData.size() > 0) {
				if (xmlData.get(0).sector.get("RESULT_MSG").equalsIgnoreCase("OK")) {
					Toast.makeText(context, R.string.add_eval, Toast.LENGTH_SHORT).show();
					
					if (!getIntent().getBooleanExtra("self", false)) {
						moveActivity(0);
					}
					setResult(RESULT_OK);
					
					finish();
					
				} else {
					Toast.makeText(context, R.string.eval_fail, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	
	ArrayList<XmlData>	xmlData;
	
	
	/**
	 * Copies one byte at a time until read returns -1, then flushes; both streams are left open
	 * for the caller to close.
	 */
	public void writeFile(InputStream is, OutputStream os) throws IOException {
		int c = -1;
		while ((c = is.read()) != -1) {
			os.write(c);
		}
		os.flush();
	}
	
	
	/**
	 * Posts a multipart form with the file under uploadFile0 as type "image", an upload count of
	 * "1", and board flag "T", or "H" for type 3. The reply body, minus "OK ", is kept in fileName
	 * and returned; for example, "OK abc.jpg" becomes "abc.jpg". On IOException, whatever fileName
	 * already held is returned, which is null before any reply.
	 */
	public String sendFilePost(File file) {
		try {
			HttpClient httpClient = new DefaultHttpClient();
			
			HttpPost postRequest = new HttpPost("http://upload.example/CmsMobileUpload.asp");
			
			
			ContentBody fileBody = new FileBody(file, "image");
			
			StringBody countBody = new StringBody("1");
			StringBody boardFlagBody = new StringBody((type != 3) ? "T" : "H");
			
			MultipartEntity reqEntity = new MultipartEntity();
			reqEntity.addPart("uploadFile0", fileBody);// image is the key
			reqEntity.addPart("uploadCount", countBody);
			reqEntity.addPart("boardFlag", boardFlagBody);
			
			postRequest.setEntity(reqEntity);
			
			
			HttpResponse res = httpClient.execute(postRequest);
			
			fileName = EntityUtils.toString(res.getEntity());
			fileName = fileName.replace("OK ", "");
			
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fileName;
	}
	
	
	
	
	
	/**
	 * Decodes at a quarter size, stretches to 320x480, and writes a JPEG at quality 95 to the
	 * external storage root under a millisecond-stamped name; the File is returned even if writing
	 * failed.
	 */
	public File makeFileImage(String path) {
		String copyName = "jeju_" + String.valueOf(System.currentTimeMillis()) + ".jpg";
		Options options = new Options();
		options.inSampleSize = 4;
		
		Bitmap myBitmap = BitmapFactory.decodeFile(path, options);
		int width = 320;
		int height = 480;
		myBitmap = Bitmap.createScaledBitmap(myBitmap, width, height, true);
		
		
		File copyFile = new File(Environment.getExternalStorageDirectory(), copyName);
		
		OutputStream out = null;
		try {
			copyFile.createNewFile();
			out = new FileOutputStream(copyFile);
			myBitmap.compress(CompressFormat.JPEG, 95, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return copyFile;
	}
	
	
	
	
	private static final int	PICK_FROM_CAMERA	= 0;
	private static final int	PICK_FROM_ALBUM		= 1;
	private static final int	CROP_FROM_CAMERA	= 2;
	
	private Uri					mImageCaptureUri;
	/**
	 * Static, so one preview bitmap is shared across instances; it is recycled before each
	 * replacement and on delete.
	 */
	private static Bitmap		bitmap;
	/**
	 * One reused toast, so a new message replaces the shown text rather than queueing behind it.
	 */
	Toast						tempToast;
	
	
	/**
	 * 카메라에서 사진 촬영
	 */
	private void doTakePhotoAction() {
		
		// Needs mounted external storage; otherwise only an alert is shown and no camera is
		// started.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath();
			dirPath += "/jeju";
			File photoDir = new File(dirPath);
			// -------------------------------------------------------------------
			// 파일 임시 저장위치 설정
			// -------------------------------------------------------------------
			boolean existDir = photoDir.exists();
			if (!existDir) {
				toLog("Image directory does not exist!!! new make directory");
				photoDir.mkdir();
			} else {
				toLog("(File)photoFile : " + photoDir.getPath());
			}
			toLog("(String)SD_path : " + dirPath);
			toLog("(File)photoFile : " + photoDir.getPath());
			
			// Names carry the time to the second, so two shots in the same second map to the same
			// file.
			final SimpleDateFormat mTimeStampFormat = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss");
			String timeStamp = mTimeStampFormat.format(new Date());
			
			String filename = "/jeju " + timeStamp + ".jpg";
			
			File photoFile = new File(dirPath + filename);
			// photo_uri is where the camera writes; onActivityResult reads it back to get the file
			// path.
			photo_uri = Uri.fromFile(photoFile);
			toLog("new (File)photoFile : " + photoFile.getPath());
			toLog("Uri photo_uri : " + photo_uri.toString());
			
			
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photo_uri);
			startActivityForResult(cameraIntent, CAMERA_SHOOT);
		} else {
			toAlert("SD\u012b\ufffd\u5c21 \ufffd\ufffd\ufffd\ufffd\u01fe\ufffd \ufffd\ufffd\ufffd\ufffd \ufffd\u02bd\ufffd\ufffd\u03f4\ufffd.");
		}
		
	}
	
	
	/**
	 * 앨범에서 사진 선택
	 */
	private void doTakePhotoAlbum() {
		// Any image provider may answer; the result arrives under GET_PICTURE.
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, GET_PICTURE);
	}
	
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		switch (requestCode) {
			
			case CAMERA_SHOOT: {
				if (resultCode == RESULT_OK) {
					try {
						if (bitmap != null && bitmap.isRecycled() == false) {
							bitmap.recycle();
							bitmap = null;
						}
						
						// When the camera is given EXTRA_OUTPUT, the image goes to that file and
						// this lookup throws or finds no bitmap. The catch below is then the path
						// taken, and only it sets physical_path, which the upload needs.
						bitmap = (Bitmap) data.getExtras().get(MediaStore.EXTRA_OUTPUT);
						if (bitmap == null)
							throw new IllegalStateException("the photo is in its file");
						preview.setImageBitmap(bitmap);
						preview.setVisibility(View.VISIBLE);
						delPreview.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						physical_path = null;
						// 오리지널 사진 경로 로부터 렌더링
						physical_path = photo_uri.toString().substring(7).replaceAll("%3B", ";").replaceAll("%20", " ");
						
						if (bitmap != null && bitmap.isRecycled() == false) {
							bitmap.recycle();
							bitmap = null;
						}
						
						Options opt2 = new Options();
						opt2.inSampleSize = 4;
						
						bitmap = BitmapFactory.decodeFile(physical_path, opt2);
						bitmap = Bitmap.createScaledBitmap(bitmap, 320, 480, true);
						
						toLog("CAMERA_SHOOT/ physical_path : " + physical_path);
						preview.setImageBitmap(bitmap);
						// Cleared once the path is read, so it is only reused after a new capture
						// sets it.
						photo_uri = null;
						preview.setVisibility(View.VISIBLE);
						delPreview.setVisibility(View.VISIBLE);
					}
				} else {
					toMessage(getString(R.string.cancel));
				}
				break;
			}
			
			case GET_PICTURE: {
				if (resultCode == RESULT_OK) {
					try {
						Uri select_uri = data.getData();
						toLog("GET_PICTURE/ select_uri : " + select_uri.toString());
						
						// Resolves the picked content Uri to a file path through the DATA column
						// of its first row; any exception along the way is shown in an alert with
						// its message.
						Cursor c = getContentResolver().query(Uri.parse(select_uri.toString()), null, null, null, null);
						c.moveToNext();
						physical_path = null;
						physical_path = c.getString(c.getColumnIndex(MediaStore.Images.ImageColumns.DATA))
						        .replaceAll("%3B", ";").replaceAll("%20", " ");
						
						if (bitmap != null && bitmap.isRecycled() == false) {
							bitmap.recycle();
							bitmap = null;
						}
						
						Options opt = new Options();
						opt.inSampleSize = 4;
						
						bitmap = BitmapFactory.decodeFile(physical_path, opt);
						bitmap = Bitmap.createScaledBitmap(bitmap, 320, 480, true);
						
						toLog("GET_PICTURE/ physical_path : " + physical_path);
						preview.setImageBitmap(bitmap);
						preview.setVisibility(View.VISIBLE);
						delPreview.setVisibility(View.VISIBLE);
					} catch (Exception e) {
						toAlert("Exception\n" + e.getMessage());
					}
				} else {
					toMessage(getString(R.string.cancel));
				}
				
				break;
			}
			
			
			default:
				// Results for other request codes only set RESULT_OK for this screen's caller.
				setResult(RESULT_OK);
		}
	}
	
	
	
	public void toMessage(String message) {
		
		// Created on the first call only; later calls change its text and show it again.
		if (tempToast == null) {
			tempToast = Toast.makeText(this, message, Toast.LENGTH_SHORT);
		} else {
			tempToast.setText(message);
		}
		tempToast.show();
		
	}
	
	
	public void toAlert(String message) {
		// Modal dialog that only the close button dismisses, because back-press cancelling is
		// turned off.
		new AlertDialog.Builder(this).setMessage(message).setCancelable(false).setNegativeButton(R.string.close, null).show();
	}
	
	
	public void toAlert(String title, String message) {
		new AlertDialog.Builder(this).setTitle(title).setMessage(message).setCancelable(false).setNegativeButton(R.string.close, null).show();
	}
	
	
	/**
	 * The body is empty, so every toLog call has no effect.
	 */
	public void toLog(String message) {
	}
}
