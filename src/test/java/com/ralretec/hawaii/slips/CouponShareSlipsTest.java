package com.ralretec.hawaii.slips;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.guide.ActivityGuideList;
import com.ralretec.hawaii.guide.SNSnEmailShared;
import com.ralretec.hawaii.main.ActivityCoupon;
import com.ralretec.hawaii.main.ActivityCouponDetail;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaii.main.ActivityMoreEvalWrite;
import com.ralretec.hawaii.main.data.GetCouponSectorCount;
import com.ralretec.hawaiipaid.R;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Slips in the coupon screens, the review photo and the e-mail share. */
@RunWith(RobolectricTestRunner.class)
public class CouponShareSlipsTest {

	@Before
	public void setUp() throws Exception {
		Slips.setUp();
	}

	@After
	public void tearDown() {
		ActivityMain.lat = 0;
		ActivityMain.lon = 0;
	}

	private static HashMap<String, Integer> kind(int kind, int total) {
		HashMap<String, Integer> map = new HashMap<String, Integer>();
		map.put("kind", kind);
		map.put("totalCount", total);
		return map;
	}

	private static XmlData data(String... keyValues) {
		XmlData data = new XmlData();
		for (int i = 0; i < keyValues.length; i += 2) {
			data.sector.put(keyValues[i], keyValues[i + 1]);
		}
		return data;
	}

	/**
	 * The coupon menu is opened at the user's position; with a kind left out (no coupons), a row opens its own
	 * kind's coupons, listed from that position.
	 */
	@Test
	public void couponRowsOpenTheirOwnKindAtTheUsersPosition() {
		ActivityMain.lat = 21.2766;
		ActivityMain.lon = -157.8270;
		Activity host = Robolectric.setupActivity(ActivityGuideList.class);
		new GetCouponSectorCount(host).execute();
		Slips.idle();
		Intent menu = Slips.next(host);
		assertEquals(ActivityCoupon.class.getName(), menu.getComponent().getClassName());
		assertEquals(21.2766, menu.getDoubleExtra("myLat", 0), 0);
		assertEquals(-157.8270, menu.getDoubleExtra("myLon", 0), 0);

		ArrayList<HashMap<String, Integer>> kinds = new ArrayList<HashMap<String, Integer>>();
		kinds.add(kind(1, 4));
		kinds.add(kind(3, 2));
		ActivityCoupon coupon = Robolectric.buildActivity(ActivityCoupon.class,
				menu.putExtra("arrCouponSectorCount", kinds)).setup().get();
		((ListView) coupon.findViewById(R.id.list_listview)).performItemClick(null, 1, 1);
		Slips.idle();

		Intent list = Slips.next(coupon);
		assertEquals(3, list.getIntExtra("TYPE", -1));
		assertEquals(kinds.get(1), list.getSerializableExtra("sectorData"));
		assertEquals(21.2766, list.getDoubleExtra("myLat", 0), 0);
	}

	@Test
	public void lodgeCouponDialsTheLodgePhone() {
		ArrayList<XmlData> detail = new ArrayList<XmlData>();
		detail.add(data("NAME", "와이키키 비치 호텔", "ADDRESS", "2300 Kalakaua Ave, Honolulu", "PHONE", "808-555-0100",
				"COORDINATE_LATITUDE", "21.2790", "COORDINATE_LONGITUDE", "-157.8290"));
		ArrayList<XmlData> images = new ArrayList<XmlData>();
		images.add(new XmlData());
		ActivityCouponDetail screen = Robolectric.buildActivity(ActivityCouponDetail.class,
				Slips.intent(ActivityCouponDetail.class).putExtra("TYPE", 3).putExtra("DownMode", true)
						.putParcelableArrayListExtra("Detail", detail).putParcelableArrayListExtra("Images", images)
						.putExtra("Coupon", data("TITLE", "객실 10% 할인", "DATA_CODE", "CP0001"))).setup().get();

		screen.findViewById(R.id.btn_tel).performClick();

		Intent dial = Slips.next(screen);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:808-555-0100", dial.getDataString());
	}

	/** The device's media scanner, which hands a camera the photo file it is to write (called for old targets). */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			return null;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** A photo shot and then deleted before posting the review is neither uploaded nor rewritten. */
	@Test
	public void deletedReviewPhotoIsNotUploaded() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		ActivityMoreEvalWrite write = Robolectric.buildActivity(ActivityMoreEvalWrite.class,
				Slips.intent(ActivityMoreEvalWrite.class).putExtra("type", 1).putExtra("title", "다이아몬드 헤드")
						.putExtra("detailCode", "T0001").putExtra("self", true)).setup().get();
		write.findViewById(R.id.realtime_write_btn_photo1).performClick();
		Intent camera = Slips.next(write);
		File photo = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		byte[] shot = Files.readAllBytes(photo.toPath());
		shadowOf(write).receiveResult(camera, Activity.RESULT_OK, new Intent());

		write.findViewById(R.id.realtime_ico_del).performClick();
		((EditText) write.findViewById(R.id.input_eval_write)).setText("전망이 좋아요");
		((Spinner) write.findViewById(R.id.layout_rating01).findViewById(R.id.spinner_rating)).setSelection(8);
		write.findViewById(R.id.btn_refresh).performClick();
		Slips.idle();

		assertArrayEquals(shot, Files.readAllBytes(photo.toPath()));
	}

	/** The e-mail share hands the text to the mail app, addressed as typed, then reports and closes. */
	@Test
	public void emailShareSendsTheTextToTheGivenAddress() {
		SNSnEmailShared share = Robolectric.buildActivity(SNSnEmailShared.class,
				Slips.intent(SNSnEmailShared.class).putExtra("share_type", 333)).setup().get();
		((EditText) share.findViewById(R.id.email_textField)).setText("friend@mail.example");
		String text = ((EditText) share.findViewById(R.id.content_textField)).getText().toString();

		share.findViewById(R.id.send_btn).performClick();
		Slips.idle();

		Intent mail = Slips.next(share);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:friend@mail.example", mail.getDataString());
		assertEquals(text, mail.getStringExtra(Intent.EXTRA_TEXT));
		assertEquals(share.getString(R.string.success_email), ShadowToast.getTextOfLatestToast());
		assertTrue(share.isFinishing());
	}
}
