/*
 * Both public parsers go through two helpers. read parses the stream with XmlDomParser and returns
 * the DATA items of the DATA_LIST. toMarker copies fixed keys of one item into a MarkerVO, and
 * keys the item lacks stay null.
 */
package com.ralretec.hawaii.network;

import com.ralretec.hawaii.cms.XmlData;
import com.ralretec.hawaii.location.MarkerVO;
import com.ralretec.hawaii.utill.XmlDomParser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * 지도용 CMS 응답(주변 검색, 마커 정보)을 MarkerVO 로 읽는다. null 을 돌려주지 않는다.
 */
public class Xmlparser3 {

	/** 위치(타입, 좌표, 코드)가 다 있는 항목만. 읽을 수 없으면 빈 목록. */
	public ArrayList<MarkerVO> nearSearchParser(InputStream is) {
		ArrayList<MarkerVO> list = new ArrayList<MarkerVO>();
		for (XmlData item : read(is)) {
			MarkerVO vo = toMarker(item);
			// Items lacking any of the four values are dropped, so the result can be shorter than
			// the reply.
			if (vo.type != null && vo.lat != null && vo.lon != null && vo.code != null) {
				list.add(vo);
			}
		}
		return list;
	}

	/** 첫 항목. 없거나 읽을 수 없으면 값이 모두 null 인 MarkerVO. */
	public MarkerVO markerInfoParser(String xml) {
		ArrayList<XmlData> items = new ArrayList<XmlData>();
		if (xml != null) {
			try {
				items = read(new ByteArrayInputStream(xml.getBytes("UTF-8")));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		// A null string never reaches read, so an empty item list gives the all-null MarkerVO.
		return items.size() > 0 ? toMarker(items.get(0)) : new MarkerVO();
	}

	private ArrayList<XmlData> read(InputStream is) {
		XmlDomParser dom = new XmlDomParser();
		return dom.getBasicData(dom.getRoot(dom.parsing(is)));
	}

	private MarkerVO toMarker(XmlData item) {
		MarkerVO vo = new MarkerVO();
		vo.code = item.sector.get("DATA_CODE");
		vo.type = item.sector.get("MAIN_VIEW_TYPE");
		vo.name = item.sector.get("NAME");
		vo.intro = item.sector.get("INTRO");
		// Replies name the address either ADDR or ADDRESS; ADDR wins when both are present.
		vo.address = item.sector.get("ADDR") != null ? item.sector.get("ADDR") : item.sector.get("ADDRESS");
		vo.lat = item.sector.get("COORDINATE_LATITUDE");
		vo.lon = item.sector.get("COORDINATE_LONGITUDE");
		vo.cost = item.sector.get("COST");
		vo.imgurl = item.sector.get("MULTIMEDIA_URL");
		return vo;
	}
}
