package com.ralretec.hawaii.main.data;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

public class GetSpecialList extends AsyncTask<Void, Void, Void> {
	public GetSpecialList(Context c, Intent i) {}
	protected Void doInBackground(Void... v) { return null; }
}
