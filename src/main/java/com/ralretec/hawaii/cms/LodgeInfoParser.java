package com.ralretec.hawaii.cms;

import java.io.InputStream;
import java.util.ArrayList;

public class LodgeInfoParser {
	public ArrayList<XmlData> loadData(InputStream is) { return null; }
	public ArrayList<XmlData> getMul_xmlData() { return null; }
	public ArrayList<XmlData> getCop_xmlData() { return null; }
}
