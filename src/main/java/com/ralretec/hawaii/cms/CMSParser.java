package com.ralretec.hawaii.cms;

import com.ralretec.hawaii.guide.DataFormat;

import java.io.InputStream;
import java.util.ArrayList;

public class CMSParser {
	public CMSParser(String s) {}
	public ArrayList<XmlData> GetXmlData(InputStream is, int n) { return new ArrayList<XmlData>(); }
	public ArrayList<XmlData> getCatData() { return null; }
	public ArrayList<XmlData> getDatalist_xmlData() { return null; }
	public ArrayList<XmlData> getMul_xmlData() { return null; }
	public ArrayList<XmlData> getCop_xmlData() { return null; }
	public ArrayList<DataFormat.categoryData> getCategoryData(InputStream is, int position) { return null; }
	public DataFormat.guideDetailData getGuideDetail(InputStream is) { return null; }
}
