/*
 * Parses one CMS response per GetXmlData call and keeps the side lists of that same response in
 * fields. The getters must therefore be read after the call they belong to, and the next call
 * replaces them. GetXmlData attaches each item's images and coupons by DATA_CODE, using maps that
 * XmlDomParser builds. getGuideDetail reuses GetXmlData, while getCategoryData parses on its own
 * and leaves the fields untouched.
 */
package com.ralretec.hawaii.cms;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.utill.XmlDomParser;

import giil.xml.Element;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * CMS 응답(목록, 섹터 목록, 상세, 게시판 쓰기 결과, 가이드)을 XmlData 로 읽는다. 모양은 XmlDomParser 참고.
 * GetXmlData 는 본 항목들을 돌려주고, 같은 응답의 카테고리 건수, 목록 속성, 이미지, 쿠폰을 get...() 으로 남긴다.
 */
public class CMSParser {

	/**
	 * The lists start empty, so getters called before any parse return empty lists.
	 */
	private ArrayList<XmlData> catData = new ArrayList<XmlData>();
	private ArrayList<XmlData> datalist_xmlData = new ArrayList<XmlData>();
	private ArrayList<XmlData> mul_xmlData = new ArrayList<XmlData>();
	private ArrayList<XmlData> cop_xmlData = new ArrayList<XmlData>();

	/**
	 * name is not used.
	 */
	public CMSParser(String name) {
	}

	/**
	 * 본 항목들. 스트림이 없거나 읽을 수 없으면 빈 목록. 섹터 건수 항목(SECTOR_NAME, CONTENT_CNT)은 섹터
	 * 이름(대문자)을 키로 건수를 함께 담는다.
	 */
	public ArrayList<XmlData> GetXmlData(InputStream is, int capacity) {
		XmlDomParser dom = new XmlDomParser();
		Element root = dom.getRoot(dom.parsing(is));

		// capacity only sizes the list up front; it does not limit how many items come back.
		ArrayList<XmlData> items = new ArrayList<XmlData>(capacity);
		items.addAll(dom.getBasicData(root));
		catData = dom.getDataList(root);
		datalist_xmlData = dom.getDataListAttr(root);
		// Fresh lists each call, so nothing from an earlier response carries over. A list a caller
		// fetched earlier keeps its old contents.
		mul_xmlData = new ArrayList<XmlData>();
		cop_xmlData = new ArrayList<XmlData>();

		HashMap<String, XmlData> images = dom.getImagesListMap(root);
		HashMap<String, XmlData> coupons = dom.getCouponListMap(root);
		for (XmlData item : items) {
			String code = item.sector.get("DATA_CODE");
			XmlData urls = images.get(code);
			// The image entry for a code holds the keys DATA_URL0, DATA_URL1, ..., so its size is
			// the URL count. Each URL becomes its own one-key XmlData, and the images of all items
			// end up in one flat list.
			for (int i = 0; urls != null && i < urls.sector.size(); i++) {
				XmlData image = new XmlData();
				image.sector.put("DATA_URL", urls.sector.get("DATA_URL" + i));
				mul_xmlData.add(image);
			}
			// A coupon entry is kept only when it has at least one key.
			if (coupons.get(code) != null && coupons.get(code).sector.size() > 0) {
				cop_xmlData.add(coupons.get(code));
			}
			String sectorName = item.sector.get("SECTOR_NAME");
			if (sectorName != null) {
				// A sector count row gets an extra key: SECTOR_NAME "North" with CONTENT_CNT "12"
				// maps "NORTH" to "12".
				item.sector.put(sectorName.toUpperCase(), item.sector.get("CONTENT_CNT"));
			}
		}
		return items;
	}

	/** 카테고리 코드별 건수 (DATA_CODE, DATA_CNT) */
	public ArrayList<XmlData> getCatData() {
		return catData;
	}

	/** 목록 속성 하나 (DATA_NEXTPAGE 가 "Y" 면 다음 페이지가 있다) */
	public ArrayList<XmlData> getDatalist_xmlData() {
		return datalist_xmlData;
	}

	/** 이미지마다 하나 (DATA_URL) */
	public ArrayList<XmlData> getMul_xmlData() {
		return mul_xmlData;
	}

	/** 쿠폰 (DATA_CODE, DATA_START_DAY, DATA_END_DAY, TITLE, CONTENT, MULTIMEDIA_URL) */
	public ArrayList<XmlData> getCop_xmlData() {
		return cop_xmlData;
	}

	/**
	 * 가이드 목록: 제목과 상세 코드, 세일/이벤트 목록(position 2)은 소분류 이름도. 읽을 수 없으면 빈 목록.
	 */
	public ArrayList<DataFormat.categoryData> getCategoryData(InputStream is, int position) {
		XmlDomParser dom = new XmlDomParser();
		ArrayList<DataFormat.categoryData> list = new ArrayList<DataFormat.categoryData>();
		for (XmlData item : dom.getBasicData(dom.getRoot(dom.parsing(is)))) {
			DataFormat.categoryData data = new DataFormat.categoryData();
			data.title = item.sector.get("TITLE");
			data.detail_code = item.sector.get("DATA_CODE");
			// MCAT_NAME is read only for position 2, so other lists leave cat_mCat unset and the
			// adapter shows the plain title.
			if (position == 2) {
				data.cat_mCat = item.sector.get("MCAT_NAME");
			}
			list.add(data);
		}
		return list;
	}

	/** 가이드 상세: 부제목(없으면 ""), 내용, 이미지 주소들. 읽을 수 없으면 빈 상세. */
	public DataFormat.guideDetailData getGuideDetail(InputStream is) {
		DataFormat.guideDetailData detail = new DataFormat.guideDetailData();
		detail.sub_title = "";
		// Going through GetXmlData fills mul_xmlData with this detail's images, which the loop
		// below reads. It also replaces whatever an earlier parse left there.
		ArrayList<XmlData> items = GetXmlData(is, 1);
		if (items.size() > 0) {
			XmlData item = items.get(0);
			if (item.sector.get("SUB_TITLE") != null) {
				detail.sub_title = item.sector.get("SUB_TITLE");
			}
			detail.description = item.sector.get("DESCRIPTION");
			for (XmlData image : mul_xmlData) {
				detail.image_url.add(image.sector.get("DATA_URL"));
			}
		}
		return detail;
	}
}
