package com.ralretec.hawaii.utill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.TextView;

import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaiipaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The system notice from the notice stand-in: fetched on one launch, shown on the next while now lies in its NOTI
 * window; its JOB window has passed, so the event notices follow when it is closed.
 */
@RunWith(RobolectricTestRunner.class)
public class CheckServerNoticeTest {

	@Test
	public void showsTheServedNoticeOnTheNextLaunch() throws Exception {
		StandInServer.start();
		Activity activity = Robolectric.setupActivity(Activity.class);
		SharedPreferences pref = activity.getSharedPreferences("NOTICE", 0);
		new CheckServerNotice(activity);
		for (int i = 0; i < 500 && !pref.contains("SYSTEM_NOTI_DATA"); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		new CheckServerNotice(activity);

		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(activity.getString(R.string.system_notice), shadowOf(notice).getTitle());
		assertTrue(((TextView) notice.findViewById(R.id.event_topText)).getText().toString().startsWith("실시간 게시판에"));
		notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}
}
