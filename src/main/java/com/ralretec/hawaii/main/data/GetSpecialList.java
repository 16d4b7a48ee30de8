/*
 * Background loader for the special-goods list, in three steps. onPreExecute shows a spinner.
 * doInBackground posts the request body from CMSDataManager and parses the reply into a
 * JSONObject. onPostExecute turns that into a sorted list, closes the spinner and starts the
 * constructor's intent with the list attached. The context and intent are held from construction
 * until the task ends, and the caller's intent object is changed in place.
 */
package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ralretec.hawaii.cms.CMSDataManager;
import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.main.AcitivtySpecialList;
import com.ralretec.hawaii.utill.CheckServerNotice;
import com.ralretec.hawaii.utill.MyProgressDialog;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

/**
 * Fetches today's special goods the way AcitivtySpecialList.sendJson asks for them, then starts the
 * caller's intent with the sorted list as "data".
 */
public class GetSpecialList extends AsyncTask<Void, Void, JSONObject> {
	private static final String URL_SpecialList = "http://mwebservice.travel.example/cooperation/cooperationWS.asmx/getCPTodaySpecailList";

	Context context;
	Intent intent;
	/**
	 * Created in onPreExecute and dismissed in onPostExecute. Since it is cancelable with no
	 * listener, a user cancel only hides it, and the task still starts the next screen.
	 */
	MyProgressDialog progressDialog;

	public GetSpecialList(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
	}

	@Override
	protected void onPreExecute() {
		progressDialog = MyProgressDialog.show(context, "", "", true, true, null);
	}

	/**
	 * Any failure leaves the reply null, which AcitivtySpecialList.getParsingData turns into an empty
	 * list.
	 */
	@Override
	protected JSONObject doInBackground(Void... params) {
		JSONObject json = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			// Both the connect wait and each read wait are capped at ten seconds; a silent server
			// then ends in the catch with a null result.
			HttpConnectionParams.setConnectionTimeout(httpParams, 10000);
			HttpConnectionParams.setSoTimeout(httpParams, 10000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpPost request = new HttpPost(URL_SpecialList);
			// The body is the JSON built by CMSDataManager, sent as UTF-8 bytes.
			request.setEntity(new ByteArrayEntity(new CMSDataManager().getSpecialGoodsJSONObject().toString().getBytes("UTF8")));
			HttpResponse response = client.execute(request);

			// The JSON comes wrapped in a <string> element: it is taken from the first "{".
			String responseStr = CheckServerNotice.convertStreamToString(response.getEntity().getContent());
			// A reply with no "{" gives indexOf -1, so substring throws and the catch leaves json
			// null.
			json = new JSONObject(responseStr.substring(responseStr.indexOf("{")).replace("</string>", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Parsed here, on the main thread, because an Activity (whose parser is used) is made only on a
	 * thread with a looper.
	 */
	@Override
	protected void onPostExecute(JSONObject json) {
		ArrayList<DataFormat.SpecialListData> datas = new AcitivtySpecialList().getParsingData(json);
		// Ordered by the Comparable order that SpecialListData defines.
		Collections.sort(datas);
		progressDialog.dismiss();
		// The list travels as a parcelable extra under "data", beside the extras the caller
		// already set.
		intent.putParcelableArrayListExtra("data", datas);
		context.startActivity(intent);
	}
}
