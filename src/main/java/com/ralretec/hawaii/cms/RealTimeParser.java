/*
 * Parses a real-time response with a fresh XmlDomParser on each call and keeps no state between
 * calls.
 */
package com.ralretec.hawaii.cms;

import com.ralretec.hawaii.utill.XmlDomParser;

import giil.xml.Element;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * 실시간 정보(글 목록, 댓글 목록) 응답을 읽는다. 모양은 XmlDomParser 와 같고 항목 키는 소문자
 * (memo_id, twt_id, content ... / memo_name, comment_content, comment_date ...)이다.
 */
public class RealTimeParser {

	/** 스트림이 없거나 읽을 수 없으면 IOException */
	public ArrayList<XmlData> GetXmlData(InputStream is) throws IOException {
		XmlDomParser dom = new XmlDomParser();
		Element root = dom.getRoot(dom.parsing(is));
		// Reporting a missing root as an exception lets callers tell an unreadable response from
		// one that parsed but held no items.
		if (root == null) {
			throw new IOException("no real-time data");
		}
		return dom.getBasicData(root);
	}
}
