/*
 * Scans every path point with DistanceTwoPoint and keeps the smallest distance. Only the listed
 * points are compared, not the stretches between them.
 */
package com.ralretec.hawaii.olleh;

import com.ralretec.hawaii.location.DistanceTwoPoint;

/**
 * Distance from a position to a course, taken as the distance to the nearest point of its path.
 */
public class GetMinDistanceOfCourse {
	String[] path;
	double lat;
	double lon;

	/**
	 * path holds "longitude,latitude" entries, as the PATH extra of the course map.
	 */
	public GetMinDistanceOfCourse(String[] path, double lat, double lon) {
		this.path = path;
		this.lat = lat;
		this.lon = lon;
	}

	/**
	 * In DistanceTwoPoint's unit (metres / 100000000); 0 for an empty path.
	 */
	public Float getMinDistance() {
		if (path == null || path.length == 0) {
			return 0f;
		}
		float min = Float.MAX_VALUE;
		for (int i = 0; i < path.length; i++) {
			// Index 1 is latitude and index 0 longitude, so the order is swapped for
			// DistanceTwoPoint. An entry without a comma, or with a non-number, throws.
			String[] lngLat = path[i].split(",");
			float dis = new DistanceTwoPoint(lat, lon, Double.parseDouble(lngLat[1]), Double.parseDouble(lngLat[0])).distanceBetween();
			if (dis < min) {
				min = dis;
			}
		}
		return min;
	}
}
