package com.ralretec.hawaii.location;

import android.location.Location;

public class DistanceTwoPoint {
	double myLat;
	double myLon;
	double lat;
	double lon;
	
	public DistanceTwoPoint(double mLat, double mLon, double Lat, double Lon){
		myLat = mLat;
		myLon = mLon;
		lat = Lat;
		lon = Lon;
	}
	
	public float distanceBetween(){
		
		float results[] = new float[3];
		Location.distanceBetween(myLat, myLon, lat, lon, results);
		
		// Metres from distanceBetween are divided by 100000000. For example, 5000 m returns
		// 0.00005.
		return results[0]/100000000;
	}
}
