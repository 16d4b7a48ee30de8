/*
 * Plain holder for one map marker's text fields, all kept as strings.
 */
package com.ralretec.hawaii.location;

public class MarkerVO {
	public String name;
	public String lat;
	public String lon;
	public String address;

	public String imgurl;
	public String intro;
	public String cost;
	public String type;

	public String code;

}
