package com.ralretec.hawaii.utill;

import android.content.Context;
import android.location.LocationManager;

public class CheckGpsSetting {
	public CheckGpsSetting(Context c, LocationManager m) {}
	public boolean checkGpsSetting() { return false; }
	public void loadGps() {}
}
