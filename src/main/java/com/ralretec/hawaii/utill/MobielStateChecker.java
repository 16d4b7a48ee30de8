/*
 * Reports network connectivity through the system ConnectivityManager, which the constructor
 * fetches once.
 */
package com.ralretec.hawaii.utill;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class MobielStateChecker {
	ConnectivityManager cm;
	Context context = null;

	public MobielStateChecker(Context context) {
		cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Looks only at the first two entries of getAllNetworkInfo(), so at least two must be
	 * returned.
	 */
	public boolean isAvaiable() {
		NetworkInfo infor[] = cm.getAllNetworkInfo();
		return infor[0].isConnected() || infor[1].isConnected();
	}

	public boolean isConnected() {
		return cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()
				|| cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
	}

	/**
	 * Counts a mobile link that is still connecting as connected.
	 */
	public boolean is3gConnected() {
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
	}
}
