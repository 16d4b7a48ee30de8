/*
 * Splash screen that shows its layout for one second, then opens ActivityMain with a fade and
 * finishes itself.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.ralretec.hawaiipaid.R;

public class ActivityIntro extends Activity {

	Context context;
	Activity activity;
	Handler mHandler;

	public void onCreate(Bundle icicle) {
		// A window feature must be requested before content is set, so this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(icicle);

		this.context = this;
		this.activity = this;

        setContentView(R.layout.activity_intro);
		mHandler = new Handler();
		// splashhandler is a field initialised when the activity is constructed, so it already
		// exists when posted here.
		mHandler.postDelayed(splashhandler, 1000);
	}

	@Override
	protected void onDestroy() {
		// Left before the second is up (Back), the splash no longer opens ActivityMain.
		mHandler.removeCallbacks(splashhandler);
		super.onDestroy();
	}

	Runnable splashhandler = new Runnable() {
		public void run() {
			// Opens ActivityMain, applies the fade, then finishes so Back from ActivityMain does
			// not return to the splash.
			startActivity(new Intent(ActivityIntro.this, ActivityMain.class));
			overridePendingTransition(R.anim.fade_in, R.anim.fade_out); // 실행될
                                                                        // 액티비티,
                                                                        // 종료될
                                                                        // 액티비티
			finish();
		}
	};
}
