package com.ralretec.hawaii.olleh;

public class GetMinDistanceOfCourse {
	public GetMinDistanceOfCourse(String[] path, double lat, double lon) {}
	public float getMinDistance() { return 0; }
}
