/*
 * Reads CMS replies through a chain of three calls. parsing turns a stream into a giil.xml
 * Document, getRoot picks the element to start from, and each reader looks under that element's
 * RESULT_INFO child. A null is passed on as empty output at every step: a null document gives a
 * null root, and a null root gives empty lists and maps, so callers can chain the calls without
 * checks. toXmlData flattens the attributes and text-only children of one element into an XmlData,
 * while nested lists are read only by the map methods.
 */
package com.ralretec.hawaii.utill;

import com.ralretec.hawaii.cms.CmsDataSet;
import com.ralretec.hawaii.cms.XmlData;

import giil.xml.AttrList;
import giil.xml.Document;
import giil.xml.ElemList;
import giil.xml.Element;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * CMS 응답 XML 을 DOM 으로 읽는다. 응답의 모양:
 *
 * <pre>
 * &lt;root&gt;
 *   &lt;HEADER&gt;&lt;RESULT_TYPE&gt;S&lt;/RESULT_TYPE&gt;&lt;RESULT_DATA_TOTAL&gt;전체 건수&lt;/RESULT_DATA_TOTAL&gt;&lt;/HEADER&gt;
 *   &lt;RESULT_INFO&gt;
 *     &lt;DATA_LIST NEXTPAGE="Y" PAGE="1"&gt;
 *       &lt;DATA CODE="CE010001"&gt;&lt;NAME&gt;..&lt;/NAME&gt;..
 *         &lt;MULTIMEDIA_LIST&gt;&lt;DATA URL=".."/&gt;&lt;/MULTIMEDIA_LIST&gt;   (이미지, 쿠폰, 게시판, 숙박 정보 목록)
 *       &lt;/DATA&gt;
 *     &lt;/DATA_LIST&gt;
 *     &lt;CATEGORY_LIST&gt;&lt;DATA CODE="CE01" CNT="3"/&gt;&lt;/CATEGORY_LIST&gt;
 *   &lt;/RESULT_INFO&gt;
 * &lt;/root&gt;
 * </pre>
 *
 * 한 항목(DATA)은 XmlData 하나가 된다: 속성은 "DATA_" + 속성 이름(DATA_CODE, DATA_CNT, DATA_URL ...),
 * 글만 가진 자식 태그는 태그 이름(NAME, INTRO ...)을 키로 한다. 목록을 가진 자식 태그(..._LIST)는 항목 코드별
 * 맵(getImagesListMap 등)으로 따로 읽는다.
 */
public class XmlDomParser {

	/** 스트림 전체를 읽어 닫는다. 스트림이 없거나 XML 이 아니면 null. */
	public Document parsing(InputStream is) {
		if (is == null) {
			return null;
		}
		try {
			// Only IOException is caught. The stream is closed in finally whether parsing
			// succeeded or not, so the caller can't read it afterwards.
			return Document.parse(is);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	public Element getRoot(Document doc) {
		return getRoot(doc, 0);
	}

	/** 루트에서 첫 자식을 따라 depth 단계 내려간 엘리먼트 (0 = 루트). 없으면 null. */
	public Element getRoot(Document doc, int depth) {
		if (doc == null) {
			return null;
		}
		Element e = doc.getRoot();
		// Each step takes the first child only: depth 2 on <a><b><c/></b></a> gives c. Running out
		// of children gives null.
		for (int i = 0; i < depth && e != null; i++) {
			e = e.getChildren().size() > 0 ? e.getChildren().get(0) : null;
		}
		return e;
	}

	/** 본 항목들 (RESULT_INFO/DATA_LIST/DATA) */
	public ArrayList<XmlData> getBasicData(Element root) {
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		// One XmlData per child of DATA_LIST, in document order, whatever the child's tag name.
		for (Element item : getList(root, "DATA_LIST")) {
			list.add(toXmlData(item));
		}
		return list;
	}

	/**
	 * 한 종류(type 0~3)의 카테고리 선택 목록 categoryId 줄에 드는 항목들.
	 */
	public ArrayList<XmlData> getBasicData(Element root, int type, int categoryId) {
		// type indexes this array in this order: 0 FOOD, 1 SEE, 2 ENJ, 3 HOT. A type outside 0 to
		// 3, or a categoryId past the last row, throws ArrayIndexOutOfBoundsException.
		String[][][] categories = { CmsDataSet.FOOD_CATE_ALL, CmsDataSet.SEE_CATE_ALL, CmsDataSet.ENJ_CATE_ALL,
				CmsDataSet.HOT_CATE_ALL };
		ArrayList<String> codes = new ArrayList<String>(Arrays.asList(categories[type][categoryId]));
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		for (XmlData item : getBasicData(root)) {
			// The CATEGORY_CODE text must equal one code exactly: a row of CE01 and CE02 keeps
			// CE02 and drops CE03. Items without CATEGORY_CODE are dropped.
			if (codes.contains(item.sector.get("CATEGORY_CODE"))) {
				list.add(item);
			}
		}
		return list;
	}

	/** 카테고리별 건수 (DATA_CODE, DATA_CNT) */
	public ArrayList<XmlData> getDataList(Element root) {
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		// With the sample reply this yields one XmlData holding DATA_CODE "CE01" and DATA_CNT "3".
		for (Element item : getList(root, "CATEGORY_LIST")) {
			list.add(toXmlData(item));
		}
		return list;
	}

	/** 목록 자체의 속성 하나 (DATA_NEXTPAGE, DATA_PAGE). 목록이 없으면 빈 목록. */
	public ArrayList<XmlData> getDataListAttr(Element root) {
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		// Only the DATA_LIST element's own attributes are read, not its children, giving at most
		// one XmlData.
		Element info = root == null ? null : root.getChild("RESULT_INFO");
		Element dataList = info == null ? null : info.getChild("DATA_LIST");
		if (dataList != null) {
			XmlData attr = new XmlData();
			putAttributes(dataList, attr);
			list.add(attr);
		}
		return list;
	}

	/** 모든 항목의 게시글을 항목 순서대로 */
	public ArrayList<XmlData> getBoardList(Element root) {
		ArrayList<XmlData> list = new ArrayList<XmlData>();
		for (Element item : getList(root, "DATA_LIST")) {
			// Posts of all items go into one flat list, the first item's posts first, with no
			// record of which item they came from.
			for (Element post : getChildList(item, "BOARD_LIST")) {
				list.add(toXmlData(post));
			}
		}
		return list;
	}

	/** 항목 코드 -> 그 항목의 이미지 주소 (DATA_URL0, DATA_URL1 ...) */
	public HashMap<String, XmlData> getImagesListMap(Element root) {
		HashMap<String, XmlData> map = new HashMap<String, XmlData>();
		for (Element item : getList(root, "DATA_LIST")) {
			XmlData urls = new XmlData();
			ArrayList<Element> images = getChildList(item, "MULTIMEDIA_LIST");
			// Keys are numbered by position, so three images give DATA_URL0 to DATA_URL2. An item
			// with no images still gets an empty XmlData.
			for (int j = 0; j < images.size(); j++) {
				urls.sector.put("DATA_URL" + j, images.get(j).getAttributeValue("URL"));
			}
			// Items sharing a CODE overwrite each other, and the last one in the document stays.
			map.put(item.getAttributeValue("CODE"), urls);
		}
		return map;
	}

	/** 숙박 항목의 이미지: 다른 항목과 같은 목록 */
	public HashMap<String, XmlData> getLodgeImageListMap(Element root) {
		return getImagesListMap(root);
	}

	/** 항목 코드 -> 그 항목의 평가 게시글들 */
	public HashMap<String, ArrayList<XmlData>> getBoardListMap(Element root) {
		HashMap<String, ArrayList<XmlData>> map = new HashMap<String, ArrayList<XmlData>>();
		for (Element item : getList(root, "DATA_LIST")) {
			ArrayList<XmlData> board = new ArrayList<XmlData>();
			for (Element post : getChildList(item, "BOARD_LIST")) {
				board.add(toXmlData(post));
			}
			// Every item gets an entry, with an empty list when it has no BOARD_LIST.
			map.put(item.getAttributeValue("CODE"), board);
		}
		return map;
	}

	/** 항목 코드 -> 그 항목의 쿠폰 (쿠폰이 없는 항목은 빈 XmlData) */
	public HashMap<String, XmlData> getCouponListMap(Element root) {
		HashMap<String, XmlData> map = new HashMap<String, XmlData>();
		for (Element item : getList(root, "DATA_LIST")) {
			ArrayList<Element> coupons = getChildList(item, "COUPON_LIST");
			// Only the first coupon of an item is kept.
			map.put(item.getAttributeValue("CODE"), coupons.size() > 0 ? toXmlData(coupons.get(0)) : new XmlData());
		}
		return map;
	}

	/** 항목 코드 -> 그 항목의 listName 목록(INTRO_LIST 등)의 값들 (없으면 빈 XmlData) */
	public HashMap<String, XmlData> getChildListOfDataMap(Element root, String listName) {
		HashMap<String, XmlData> map = new HashMap<String, XmlData>();
		for (Element item : getList(root, "DATA_LIST")) {
			Element list = item.getChild(listName);
			// The named list element itself is flattened, so its attributes and text-only children
			// become the values, and entries nested deeper are skipped.
			map.put(item.getAttributeValue("CODE"), list == null ? new XmlData() : toXmlData(list));
		}
		return map;
	}

	/** RESULT_INFO 아래 listName 목록의 항목들 (없으면 빈 목록) */
	private ArrayList<Element> getList(Element root, String listName) {
		// Every public reader looks under RESULT_INFO. A missing root, RESULT_INFO or list all end
		// in an empty result.
		return getChildList(root == null ? null : root.getChild("RESULT_INFO"), listName);
	}

	/** parent 의 listName 목록의 항목들 (없으면 빈 목록) */
	private ArrayList<Element> getChildList(Element parent, String listName) {
		ArrayList<Element> items = new ArrayList<Element>();
		Element list = parent == null ? null : parent.getChild(listName);
		// Only direct children of the list element are taken, in document order.
		for (int i = 0; list != null && i < list.getChildren().size(); i++) {
			items.add(list.getChildren().get(i));
		}
		return items;
	}

	private XmlData toXmlData(Element e) {
		XmlData data = new XmlData();
		putAttributes(e, data);
		ElemList children = e.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Element child = children.get(i);
			// A child with children of its own, such as a ..._LIST, is skipped here. <DATA
			// CODE="CE010001"><NAME> Park </NAME></DATA> gives DATA_CODE "CE010001" and NAME
			// "Park". A repeated leaf tag keeps its last text.
			if (child.getChildren().size() == 0) {
				data.sector.put(child.getName(), child.getText().trim());
			}
		}
		return data;
	}

	private void putAttributes(Element e, XmlData data) {
		AttrList attrs = e.getAttributes();
		for (int i = 0; i < attrs.size(); i++) {
			// The prefix keeps attributes apart from leaf tags of the same name: CODE="X" is
			// stored as DATA_CODE, while a <CODE> child is stored as CODE.
			data.sector.put("DATA_" + attrs.get(i).getName(), attrs.get(i).getValue());
		}
	}
}
