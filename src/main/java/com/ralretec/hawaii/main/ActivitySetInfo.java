/*
 * Shows the about screen, built from three parts: a header image that differs between the lite and
 * full package, the installed version name read from the package manager, and a text view that
 * opens the privacy policy dialog. Each tap builds a fresh dialog and wires both of its buttons to
 * dismiss it.
 */
package com.ralretec.hawaii.main;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralretec.hawaii.utill.EventNotiDialog;
import com.ralretec.hawaii.utill.GetPackageName;
import com.ralretec.hawaii.utill.InitLayout;
import com.ralretec.hawaiipaid.R;

/**
 * App information: the version of this build and the privacy policy, shown in the notice dialog.
 */
public class ActivitySetInfo extends Activity implements View.OnClickListener {

	/**
	 * Kept in a field so the close listener can reach the dialog built by the latest tap.
	 */
	EventNotiDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_set_info);

		((ImageView) findViewById(R.id.title)).setBackgroundResource(R.drawable.tt_pk);
		((ImageView) findViewById(R.id.title_icon)).setBackgroundResource(R.drawable.ico_setting);
		((TextView) findViewById(R.id.title_text)).setText(R.string.setting_info);

		boolean lite = new GetPackageName(this).isYourPackageLiteVer();
		((ImageView) findViewById(R.id.top)).setBackgroundResource(lite ? R.drawable.tt_getabout_lite : R.drawable.tt_getabout);
		String version = "";
		try {
			// If the app's own package can't be found, the version stays blank and the label is
			// still shown.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		((TextView) findViewById(R.id.versionName)).setText(getString(R.string.app_version) + " " + version);
		findViewById(R.id.text).setOnClickListener(this);

		new InitLayout(this, this);
	}

	@Override
	public void onClick(View v) {
		dialog = new EventNotiDialog(this);
		dialog.createPrivacyPoilcyDialog();
		View.OnClickListener close = new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
			}
		};
		// Both buttons only close the dialog; neither records a choice.
		dialog.positiveBtn.setOnClickListener(close);
		dialog.negativeBtn.setOnClickListener(close);
		dialog.show();
	}
}
