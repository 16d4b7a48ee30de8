/*
 * Reports whether any location provider is on and fills the static ActivityMain.lat and lon.
 * checkGpsSetting only checks, offering the settings screen when both providers are off. loadGps
 * writes a position at once and registers this object for one live update. onLocationChanged
 * overwrites the same fields and unregisters, so readers take whatever value is current, with no
 * callback of their own.
 */
package com.ralretec.hawaii.utill;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.main.ActivityMain;
import com.ralretec.hawaiipaid.R;

/**
 * Checks that a location provider is on and loads the device position into ActivityMain.lat/lon,
 * the position every list and map reads.
 */
public class CheckGpsSetting implements LocationListener {
	Context context;
	LocationManager locationManager;

	public CheckGpsSetting(Context context, LocationManager locationManager) {
		this.context = context;
		this.locationManager = locationManager;
	}

	/**
	 * True when GPS or the network provider is on. When both are off, a dialog offers the location
	 * settings and false is returned at once.
	 */
	public boolean checkGpsSetting() {
		if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				|| locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
			return true;
		}
		// The dialog is not waited for: false comes back while it is still on screen.
		new AlertDialog.Builder(context).setTitle(R.string.alert).setMessage(R.string.map_gps_outoff)
				.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS));
					}
				}).setNegativeButton(R.string.cancel, null).show();
		return false;
	}

	/**
	 * Takes the last known fix of the best enabled provider (the CMS default position when there is
	 * none), then waits for one fresh fix, which replaces it.
	 */
	public void loadGps() {
		Criteria criteria = new Criteria();
		// Fine accuracy with no power limit. With enabledOnly true only switched-on providers
		// count, and null comes back when there is none.
		criteria.setAccuracy(Criteria.ACCURACY_FINE);
		criteria.setPowerRequirement(Criteria.NO_REQUIREMENT);
		String provider = locationManager.getBestProvider(criteria, true);

		Location location = null;
		if (provider != null) {
			location = locationManager.getLastKnownLocation(provider);
		}
		if (location != null) {
			ActivityMain.lat = location.getLatitude();
			ActivityMain.lon = location.getLongitude();
		} else {
			// With no fix, the fields still get a position, even on a device that never had one.
			ActivityMain.lat = CmsDataSet.LOC_LAT;
			ActivityMain.lon = CmsDataSet.LOC_LON;
		}
		if (provider != null) {
			// Updates arrive at most every 500 ms and 10 m; the first one ends the subscription in
			// onLocationChanged.
			locationManager.requestLocationUpdates(provider, 500, 10, this);
		}
	}

	public void onLocationChanged(Location location) {
		ActivityMain.lat = location.getLatitude();
		ActivityMain.lon = location.getLongitude();
		// After one fix the listener is gone, so a later position needs another loadGps call.
		locationManager.removeUpdates(this);
	}

	/**
	 * These callbacks are required by LocationListener and do nothing.
	 */
	public void onProviderDisabled(String provider) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}
}
