package com.ralretec.hawaii.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class Facebook {
	public Facebook(String appId) {}
	public void authorize(Activity a, String[] perms, DialogListener l) {}
	public void authorizeCallback(int req, int res, Intent data) {}
	public void setAccessToken(String t) {}
	public String getAccessToken() { return null; }
	public String request(String path, Bundle params, String method) throws Exception { return null; }

	public interface DialogListener {
		void onComplete(Bundle values);
		void onFacebookError(FacebookError e);
		void onError(DialogError e);
		void onCancel();
	}
}
