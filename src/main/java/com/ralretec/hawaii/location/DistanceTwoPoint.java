/*
 * Holds two coordinate pairs and returns the distance from Location.distanceBetween, in metres
 * divided by 100,000,000; for example, 150,000 m yields 0.0015.
 */
package com.ralretec.hawaii.location;

import android.location.Location;

public class DistanceTwoPoint {
	double myLat;
	double myLon;
	double lat;
	double lon;
	
	public DistanceTwoPoint(double myLat, double myLon, double lat, double lon){
		this.myLat = myLat;
		this.myLon = myLon;
		this.lat = lat;
		this.lon = lon;
	}
	
	public float distanceBetween(){
		
		float results[] = new float[3];
		Location.distanceBetween(myLat, myLon, lat, lon, results);
		
		return results[0]/100000000;
	}
}
