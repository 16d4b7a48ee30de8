package com.ralretec.hawaii.network;

import com.ralretec.hawaii.location.MarkerVO;

import java.io.InputStream;
import java.util.ArrayList;

public class Xmlparser3 {
	public ArrayList<MarkerVO> nearSearchParser(InputStream is) { return new ArrayList<MarkerVO>(); }
	public MarkerVO markerInfoParser(String xml) { return new MarkerVO(); }
}
