package com.ralretec.hawaii.utill;

import com.ralretec.hawaii.cms.XmlData;

import giil.xml.Document;
import giil.xml.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class XmlDomParser {
	public Document parsing(InputStream is) { return null; }
	public Element getRoot(Document doc) { return null; }
	public Element getRoot(Document doc, int i) { return null; }
	public ArrayList<XmlData> getBasicData(Element e) { return null; }
	public ArrayList<XmlData> getBasicData(Element e, int type, int category) { return null; }
	public ArrayList<XmlData> getDataList(Element e) { return null; }
	public ArrayList<XmlData> getDataListAttr(Element e) { return null; }
	public ArrayList<XmlData> getBoardList(Element e) { return null; }
	public HashMap<String, XmlData> getImagesListMap(Element e) { return null; }
	public HashMap<String, XmlData> getLodgeImageListMap(Element e) { return null; }
	public HashMap<String, ArrayList<XmlData>> getBoardListMap(Element e) { return null; }
	public HashMap<String, XmlData> getCouponListMap(Element e) { return null; }
	public HashMap<String, XmlData> getChildListOfDataMap(Element e, String name) { return null; }
}
