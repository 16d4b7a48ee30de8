package com.ralretec.hawaii.cms;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class RealTimeParser {
	public ArrayList<XmlData> GetXmlData(InputStream is) throws IOException { return null; }
}
