/*
 * Draws a speech-bubble callout above one map point, built from left, middle and right pieces with
 * an optional thumbnail, a shortened name and a shortened intro line, and turns a tap on the
 * bubble into navigation. Setup calls setActivity, setVo, setItem and optionally setImg; draw then
 * records the projected point that onTouchEvent uses for hit testing. A tap either starts
 * GetDetailInfo, which saves detail and evaluation XML to private files and then opens the detail
 * screen through moveActivity, or opens the image viewer.
 */
package com.ralretec.hawaii.location;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.widget.Toast;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.android.maps.Projection;
import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.image.ImageListActivity;
import com.ralretec.hawaii.main.ActivityDetailView;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class PositionOverlay extends Overlay {

	private OverlayItem item;
	private Bitmap img;
	private Bitmap limg;
	private Bitmap cimg;
	private Bitmap rimg;
	/**
	 * Offset in pixels from the projected point to the bubble's top-left corner, so the bubble
	 * sits above and to the left of the marker.
	 */
	private static final int pixedX = 120;
	private static final int pixedY = 190;
	private MarkerVO vo;
	private Point point;
	private Activity activity;
	/**
	 * Main view type derived from the item's snippet in setItem; 3 selects the address as intro
	 * text and the lodge requests in GetDetailInfo.
	 */
	int type;

	Context context;
	MyProgressDialog progressDialog;
	CMSDataManager cmsDM = new CMSDataManager();
	XmlData map = new XmlData();

	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
		Projection projection = mapView.getProjection();
		limg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pop02_left);
		cimg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pop02_mdl);
		rimg = BitmapFactory.decodeResource(activity.getResources(), R.drawable.pop02_right);
		Bitmap arrow = BitmapFactory.decodeResource(activity.getResources(), R.drawable.btn_arrow);
		if (!shadow) {
			// Stored so onTouchEvent tests the tap against the same bubble rectangle that was just
			// drawn.
			this.point = new Point();
			projection.toPixels(item.getPoint(), point);
			BitmapDrawable bmpDrawable = new BitmapDrawable(null, cimg);
			Paint paint = bmpDrawable.getPaint();
			paint.setTypeface(Typeface.MONOSPACE);

			paint.setTextSize(21);
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			if (img != null) {
				// The thumbnail is scaled to 80 by 80 pixels and drawn inside the left piece at
				// offset 20, 20.
				img = Bitmap.createScaledBitmap(img, 80, 80, false);
			}
			canvas.drawBitmap(limg, point.x - pixedX, point.y - pixedY, paint);
			canvas.drawBitmap(cimg, (point.x - pixedX) + limg.getWidth(), point.y - pixedY, paint);
			canvas.drawBitmap(rimg, (point.x - pixedX) + limg.getWidth() + cimg.getWidth(), point.y - pixedY, paint);
			if (img != null) {
				canvas.drawBitmap(img, (point.x - pixedX) + 20, (point.y - pixedY) + 20, paint);
			}
			canvas.drawBitmap(arrow, (point.x - pixedX) + 285, (point.y - pixedY) + 25, paint);
			// Character limit for the name, larger when the language code is ENG; for example, a
			// 10-character name with limit 7 draws its first 7 characters followed by dots at
			// offset 262.
			int len = 7;
			if(CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE.equals("ENG")){
				len =12;
			}
			if (vo.name != null) {
				canvas.drawText(vo.name, 0, vo.name.length() > len ? len : vo.name.length(), (point.x - pixedX)
						+ 110, (point.y - pixedY) + 45, paint);
				if (vo.name.length() > len) {
					canvas.drawText("...", 0, 2, (point.x - pixedX) + 262, (point.y - pixedY) + 45, paint);
				}
			}
			paint.setTextSize(18);
			paint.setFakeBoldText(false);
			
			// The intro line uses a smaller non-bold font and limits of 10, or 17 for ENG, with
			// its dots at offset 280.
			len = 10;
			if(CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE.equals("ENG")){
				len = 17;
			}
			if (vo.intro != null) {
				canvas.drawText(vo.intro, 0, vo.intro.length() > len ? len : vo.intro.length(), (point.x - pixedX)
						+ 110, (point.y - pixedY) + 85, paint);
				if (vo.intro.length() > len) {
					canvas.drawText("...", 0, 2, (point.x - pixedX) + 280, (point.y - pixedY) + 85, paint);
				}
			}

		}
		super.draw(canvas, mapView, shadow);
	}

	public void setActivity(Activity activity) {
		this.activity = activity;
		this.context = activity.getApplicationContext();
	}

	public void setVo(MarkerVO vo) {
		this.vo = vo;
	}

	/**
	 * setVo must come before this call, because type 3 copies the address into intro.
	 */
	public void setItem(OverlayItem item) {
		this.item = item;
		// The snippet serves as the item's code; it is also sent as the detail code to the detail
		// screen and used as the saved file name suffix.
		type = cmsDM.getMainViewTypeFromCode(item.getSnippet());
		if(type == 3){
			vo.intro = vo.address;
		}
		
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mv) {
		// Only a finger lift inside the rectangle spanning all three bubble pieces across and the
		// left piece's height down is handled; anything else returns false so the map keeps the
		// event.
		if (e.getAction() == MotionEvent.ACTION_UP) {
			// 터치 좌표 판단
			if ((point.x - pixedX) < e.getX() && e.getX() < (point.x - pixedX) + limg.getWidth() + cimg.getWidth()
					+ rimg.getWidth() && (point.y - pixedY) < e.getY()
					&& e.getY() < (point.y - pixedY) + limg.getHeight()) {
				// 상세내용 설정이 되어있다면 상세보기 적용
				if (vo.intro != null && vo.lat != null) {
					// Intro and latitude both present mark a detail entry, so its data is
					// downloaded in the background using the type derived in setItem.
					new GetDetailInfo().execute(type);
				} else if (vo.name != null && item.getTitle().equals("f")) { // 이미지
																				// 가
																				// 있다면
																				// 이미지
																				// 이동
					ArrayList<String> urlList = new ArrayList<String>();
					// Image items carry the picture URL as the second comma-separated part of the
					// snippet, which becomes the single entry in the viewer's list.
					urlList.add(item.getSnippet().split(",")[1]);

					Intent viewerIntent = new Intent(activity, ImageListActivity.class);
					viewerIntent.putExtra("detailCode", "200112a1sd2");
					viewerIntent.putExtra("urlList", urlList);
					viewerIntent.putExtra("type", 4);
					viewerIntent.putExtra("title", vo.name);

					activity.startActivity(viewerIntent);
				} else {
					return false; // 아니면 캐엔뷰로 보냄 레이 테스트 용
				}

				return true;
			}
		}

		return false;
	}

	/**
	 * @param is
	 *            읽기위한 스트림
	 * @param os
	 *            쓰기를 위한 스트림
	 * @throws IOException
	 */
	public void writeFile(InputStream is, OutputStream os) throws IOException {

		// 버퍼용 변수
		int b;

		// Copies one byte at a time until read returns -1 at end of stream, then flushes; closing
		// both streams is left to the caller.
		while (true) {
			b = is.read();
			if (b == -1) {
				break;
			}
			os.write(b);
		}
		os.flush();
	}

	/**
	 * 다른 액티비티로 이동
	 * 
	 * @param image
	 */
	public void moveActivity(Bitmap image, int type) {

		Intent intent = new Intent(activity, ActivityDetailView.class);
		intent.putExtra("type", type);
		intent.putExtra("detailCode", item.getSnippet());
		intent.putExtra("title", vo.name);
		intent.putExtra("searchTxt", vo.name);
		intent.putExtra("discribe", vo.intro);
		intent.putExtra("myLat", vo.lat);
		intent.putExtra("myLon",  vo.lon);
		intent.putExtra("price", vo.cost);
		intent.putExtra("distance", "");

		if (img != null) {
			intent.putExtra("image", img);
		}
		activity.startActivity(intent);
	}
	
	/**
	 * 비동기로 상세정보를 받아 파일로 저장함
	 */
	class GetDetailInfo extends AsyncTask<Integer, String, Boolean> {

		int detailType;
		String code;

		@Override
		protected void onPreExecute() {

			// Kept in the outer field so onPostExecute can dismiss it.
			progressDialog = MyProgressDialog.show(activity, "", "", true, true, null);

		}

		@Override
		protected Boolean doInBackground(Integer... types) {
			this.detailType = types[0];
			code = item.getSnippet();

			InputStream in;

			// Type 3 fetches lodge detail and every other type travel-info detail; the same split
			// picks the evaluation list below.
			if (detailType != 3) {
				in = cmsDM.getTravelInfoDetail(code);
			} else {
				in = cmsDM.getLodgeDetail(code);
			}


			try {
				BufferedInputStream bis = new BufferedInputStream(in);
				// Written to app-private storage and named after the code, so code X gives
				// detailInfo_X.xml; an existing file of that name is replaced.
				FileOutputStream fos = context.openFileOutput("detailInfo_" + code + ".xml", Context.MODE_PRIVATE);
				writeFile(bis, fos);
				bis.close();
				fos.close();

				if (detailType != 3) {
					in = cmsDM.getBoardTravelInfoList(code, 1);
				} else {
					in = cmsDM.getBoardLodgeList(code, 1, 1);
				}

				bis = new BufferedInputStream(in);
				fos = context.openFileOutput("evalInfo_" + code + ".xml", Context.MODE_PRIVATE);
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

		@SuppressWarnings("synthetic-access")
		@Override
		protected void onPostExecute(Boolean result) {

			progressDialog.dismiss();

			if (result) {
					moveActivity(img, detailType);

			} else {
				Toast.makeText(context, context.getResources().getString(R.string.internet_check_error),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

}
