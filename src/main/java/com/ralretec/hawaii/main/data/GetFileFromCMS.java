/*
 * Downloads one list file chosen by the target activity class, then opens that activity. The same
 * class picks both the download call and the private file name: ActivityOlleh gives listOlleh.xml
 * and ActivityRealTime gives listRealTime.xml. Any other class gets a null stream, so the task
 * reports failure and shows the connection-error toast instead of starting the screen.
 */
package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.main.ActivityRealTime;
import com.ralretec.hawaii.olleh.ActivityOlleh;
import com.ralretec.hawaii.utill.MyProgressDialog;
import com.ralretec.hawaiipaid.R;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GetFileFromCMS extends AsyncTask<String, Integer, Boolean> {

	Context context;
	MyProgressDialog progressDialog;
	CMSDataManager cmsDM;
	String nameXmlFile;
	Class cls;
	int type;

	public GetFileFromCMS(Context context, Class cls, int type) {
		this.context = context;
		this.cls = cls;
		this.type = type;

		cmsDM = new CMSDataManager();
	}

	public String getNameFromClass(Class cls) {
		String nameXmlFile = null;
		if (cls == ActivityOlleh.class)
			nameXmlFile = "listOlleh.xml";
		else if (cls == ActivityRealTime.class)
			nameXmlFile = "listRealTime.xml";

		return nameXmlFile;
	}

	/**
	 * An IOException from the fetch is swallowed and yields null, which doInBackground treats as
	 * failure.
	 */
	public InputStream getInputStreamFromClass(Class cls) {
		InputStream in = null;
		try {
			if (cls == ActivityOlleh.class)
				in = cmsDM.getOlleCourseList(1);
			else if (cls == ActivityRealTime.class)
				in = cmsDM.getRealTimeInfo(0, 20, 1);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return in;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = MyProgressDialog.show(context, "", "", true, true,
				null);
	}

	@Override
	protected Boolean doInBackground(String... params) {
		InputStream in = getInputStreamFromClass(cls);
		if (in == null)
			return false;

		try {
			BufferedInputStream bis = new BufferedInputStream(in);
			// MODE_PRIVATE overwrites the earlier copy, so the opened activity sees only this
			// download.
			FileOutputStream fos = context.openFileOutput(getNameFromClass(cls),
					Context.MODE_PRIVATE);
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

	@Override
	protected void onPostExecute(Boolean result) {
		progressDialog.dismiss();
		if (result) {
			// The type given to the constructor is forwarded unchanged as the "type" extra.
			Intent intent = new Intent(context, cls);
			intent.putExtra("type", type);
			context.startActivity(intent);
		} else
			Toast.makeText(context,
					context.getString(R.string.internet_check_error),
					Toast.LENGTH_SHORT).show();
	}

	/**
	 * Byte-by-byte copy to end of stream, then flush; the caller closes both streams.
	 */
	public void writeFile(InputStream is, OutputStream os) throws IOException {
		while (true) {
			int c = is.read();
			if (c == -1)
				break;
			os.write(c);
		}
		os.flush();
	}

}
