/*
 * Sends a recommendation for a memo through CMSDataManager. On success it reopens ActivityRealTime
 * with the tab given at construction and closes the current screen.
 */
package com.ralretec.hawaii.utill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;

public class SendRealTimeData {
	Context context;
	int tab_selected;
	ListView myListview;

	public SendRealTimeData(Context context, int tab_selected) {
		this.context = context;
		this.tab_selected = tab_selected;
	}

	public Boolean sendRecommend(String memo_id, String twt_id) {

		CMSDataManager cmsDM = new CMSDataManager();

		try {
			// The memo ID and the twitter ID go as a two-element array, in that order.
			InputStream is = cmsDM.sendRealTimeRecommend(new String[] { memo_id, twt_id });

			BufferedInputStream bis = new BufferedInputStream(is);
			ByteArrayBuffer baf = new ByteArrayBuffer(50);
			int current = 0;

			try {
				// Drains the reply one byte at a time and closes it before reporting success; the
				// buffer grows past its initial 50 bytes.
				while ((current = bis.read()) != -1) {
					baf.append((byte) current);
				}
			} finally {
				bis.close();
			}
			new String(baf.toByteArray(), "ms949").replaceAll("\\r", "");
			Toast.makeText(context, R.string.ok_recom, Toast.LENGTH_SHORT).show();
			moveActivity();
			return true;
		}
		catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(context, R.string.internet_check_error, Toast.LENGTH_SHORT).show();
			return false;
		}
	}

	/**
	 * Passes tab_selected under "key" and then finishes the current screen, so context must be an
	 * Activity or the cast fails.
	 */
	public void moveActivity() {
		Intent intent = new Intent(context, ActivityRealTime.class);
		intent.putExtra("key", tab_selected);
		context.startActivity(intent);
		((Activity) context).finish();
	}
}
