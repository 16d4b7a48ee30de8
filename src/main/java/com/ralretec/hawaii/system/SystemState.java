/*
 * Reports network state through the ConnectivityManager that WifiStateChecker stores in cm. That
 * method must run first, because both checks read the field.
 */
package com.ralretec.hawaii.system;

import android.content.Context;
import android.net.ConnectivityManager;

public class SystemState {
	ConnectivityManager cm;
	Context context = null;
	/**
	 * Despite its name, this is an ordinary method and not a constructor, so a new SystemState has
	 * no manager until it is called.
	 */
	public void WifiStateChecker(Context ctx){
		cm = (ConnectivityManager)ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
	}
	public boolean isWifiConnected(){
		if(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting()||!cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting()){
			return true;
		}else return false; 
	}
	public boolean is3gConnected(){
		return cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
	}
}
