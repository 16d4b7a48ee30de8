/*
 * Reads a lodge detail through one CMSParser it owns, so getMul_xmlData and getCop_xmlData return
 * the images and coupons of the most recent loadData call.
 */
package com.ralretec.hawaii.cms;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 숙박 상세 응답을 읽는다. 모양은 다른 상세와 같고(XmlDomParser 참고) 항목 키가 ADDRESS, PHONE, GRADEAVG 이다.
 */
public class LodgeInfoParser {

	private CMSParser parser = new CMSParser("");

	public ArrayList<XmlData> loadData(InputStream is) {
		return parser.GetXmlData(is, 1);
	}

	public ArrayList<XmlData> getMul_xmlData() {
		return parser.getMul_xmlData();
	}

	public ArrayList<XmlData> getCop_xmlData() {
		return parser.getCop_xmlData();
	}
}
