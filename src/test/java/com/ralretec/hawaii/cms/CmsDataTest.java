package com.ralretec.hawaii.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.BitmapFactory;
import android.location.Location;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.location.MarkerVO;
import com.ralretec.hawaii.network.Xmlparser3;
import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaii.utill.LBSUtil;
import com.ralretec.hawaii.utill.XmlDomParser;

import giil.xml.Element;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The CMS data layer (CMSDataManager and its parsers) against the CMS stand-in's Hawaii data. */
@RunWith(RobolectricTestRunner.class)
public class CmsDataTest {

	static final String[] CITY = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_HAWAII;
	static final String[] FOOD = CmsDataSet.MainViewType_ALL[0];
	final CMSDataManager cms = new CMSDataManager();
	final CMSParser parser = new CMSParser("");

	@BeforeClass
	public static void server() throws IOException {
		StandInServer.start();
	}

	/** GetSector reads sector -> count from CMSParser, My Pocket SECTOR_NAME/CONTENT_CNT from XmlDomParser. */
	@Test
	public void sectorCountsReadBothWays() {
		ArrayList<XmlData> sectors = parser.GetXmlData(cms.getTravelInfoSectorList(CITY, FOOD, false), 10);
		assertEquals("7", count(sectors, "WAIKIKI"));
		assertEquals("1", count(sectors, "HANAUMABAY"));
		assertEquals("2", count(parser.GetXmlData(cms.getTravelInfoSectorList(CITY, FOOD, true), 10), "와이키키"));
		assertEquals("0", count(parser.GetXmlData(cms.getLodgeSectorList(CITY, false), 10), "HANAUMABAY"));
		assertEquals(0, parser.GetXmlData(cms.getTravelInfoSectorList(new String[] { "6332" }, FOOD, false), 10).size());

		XmlDomParser dom = new XmlDomParser();
		ArrayList<XmlData> rows = dom.getBasicData(dom.getRoot(dom.parsing(cms.getLodgeSectorList(CITY, false))));
		assertEquals(8, rows.size());
		assertEquals("WAIKIKI", rows.get(0).sector.get("SECTOR_NAME"));
		assertEquals("3", rows.get(0).sector.get("CONTENT_CNT"));
	}

	/** The first page (name order) and the next: five a page, the next-page flag, category counts of the sector. */
	@Test
	public void listPagesByName() {
		String[] all = CmsDataSet.FOOD_CATE_ALL[0];
		Set<String> codes = new HashSet<String>();

		XmlDomParser dom = new XmlDomParser();
		Element root = dom.getRoot(dom.parsing(cms.getTravelInfoList(1, CITY, FOOD, CmsDataSet.DEFAULT_ALL, false,
				cms.HANA_TOUR_DATA_MANAGER_Orderby[0], 21.28, -157.83, "WAIKIKI")));
		ArrayList<XmlData> page1 = dom.getBasicData(root);
		assertEquals(5, page1.size());
		assertEquals("Y", dom.getDataListAttr(root).get(0).sector.get("DATA_NEXTPAGE"));
		assertEquals("2", categoryCount(dom.getDataList(root), "CE04"));
		for (int i = 1; i < page1.size(); i++) {
			assertTrue(name(page1, i - 1).compareTo(name(page1, i)) < 0);
		}

		ArrayList<XmlData> page2 = parser.GetXmlData(cms.getTravelInfoList(2, CITY, FOOD, all, false,
				cms.HANA_TOUR_DATA_MANAGER_Orderby[0], 21.28, -157.83, "WAIKIKI"), 10);
		assertEquals(2, page2.size());
		assertEquals("N", parser.getDatalist_xmlData().get(0).sector.get("DATA_NEXTPAGE"));
		assertEquals("2", categoryCount(parser.getCatData(), "CE04"));
		for (XmlData item : page1) {
			codes.add(item.sector.get("DATA_CODE"));
		}
		for (XmlData item : page2) {
			codes.add(item.sector.get("DATA_CODE"));
		}
		assertEquals(7, codes.size());

		ArrayList<XmlData> local = parser.GetXmlData(cms.getTravelInfoList(1, CITY, FOOD, CmsDataSet.FOOD_CATE_ALL[4],
				false, cms.HANA_TOUR_DATA_MANAGER_Orderby[1], 21.28, -157.83, "WAIKIKI"), 10);
		assertEquals(2, local.size());
		assertEquals("CE04", local.get(0).sector.get("CATEGORY_CODE"));
	}

	/** Distance order from the given position; the lodge list measures from the LBSUtil position it carries. */
	@Test
	public void listSortsByDistance() {
		double lat = 21.2776, lon = -157.8225; // at the shrimp truck
		ArrayList<XmlData> food = parser.GetXmlData(cms.getTravelInfoList(1, CITY, FOOD, CmsDataSet.DEFAULT_ALL, false,
				cms.HANA_TOUR_DATA_MANAGER_Orderby[1], lat, lon, "WAIKIKI"), 10);
		assertEquals("CE050001", food.get(0).sector.get("DATA_CODE"));
		assertAscending(food, lat, lon);

		String lbs = new LBSUtil(RuntimeEnvironment.getApplication()).LBSEncryptString(21.2740, -157.8220);
		ArrayList<XmlData> lodges = parser.GetXmlData(cms.getLodgeList(1, CITY, CmsDataSet.DEFAULT_ALL, false,
				cms.HANA_TOUR_DATA_MANAGER_Orderby[1], 0, 0, "WAIKIKI", lbs), 10);
		assertEquals(3, lodges.size());
		assertEquals("H020001", lodges.get(0).sector.get("DATA_CODE"));
		assertAscending(lodges, 21.2740, -157.8220);
	}

	/** A detail file as ActivityCouponDetail reads it: fields, images (served as PNGs), coupon. */
	@Test
	public void detailHasFieldsImagesAndCoupon() throws IOException {
		XmlData item = parser.GetXmlData(cms.getTravelInfoDetail("CF010001"), 10).get(0);
		assertEquals("코나 커피 라운지", item.sector.get("NAME"));
		assertEquals("808-555-0107", item.sector.get("TEL"));
		assertEquals(21.2786, Double.parseDouble(item.sector.get("COORDINATE_LATITUDE")), 1e-9);
		assertEquals(2, parser.getMul_xmlData().size());
		XmlData coupon = parser.getCop_xmlData().get(0);
		assertEquals("CPN1002", coupon.sector.get("DATA_CODE"));
		assertEquals("2024.05.01", coupon.sector.get("DATA_START_DAY"));
		assertNotNull(coupon.sector.get("MULTIMEDIA_URL"));
		assertNotNull(BitmapFactory.decodeStream(new URL(parser.getMul_xmlData().get(1).sector.get("DATA_URL")).openStream()));

		LodgeInfoParser lodge = new LodgeInfoParser();
		XmlData hotel = lodge.loadData(cms.getLodgeDetail("H010001")).get(0);
		assertEquals("808-555-0131", hotel.sector.get("PHONE"));
		assertNotNull(hotel.sector.get("ADDRESS"));
		assertEquals(3, lodge.getMul_xmlData().size());
		assertEquals("CPN1004", lodge.getCop_xmlData().get(0).sector.get("DATA_CODE"));
		assertEquals(0, lodge.loadData(cms.getLodgeDetail("CF010001")).size());
	}

	/** ActivityMoreEvalWrite: the travel board's 12 slots, written then read back; the lodge board with its code. */
	@Test
	public void reviewWrittenThenReadBack() {
		String[] write = { "tester", "테스터", "스시 이자카야 하나", "초밥이 신선해요", "", "4.5", "4.0", "4.0", "4.0", "4.0",
				"4.0", "4.0" };
		ArrayList<XmlData> result = parser.GetXmlData(cms.getBoardTravelInfoWrite("CE020001", write), 10);
		assertTrue(result.get(0).sector.get("RESULT_MSG").equalsIgnoreCase("OK"));

		XmlData newest = parser.GetXmlData(cms.getBoardTravelInfoList("CE020001", 1, 20), 10).get(0);
		assertEquals("초밥이 신선해요", newest.sector.get("CONTENT"));
		assertEquals("테스터", newest.sector.get("NAME"));
		assertEquals("4.5", newest.sector.get("POINT1"));

		String[] lodgeWrite = { "tester", "테스터", "", "", "칼라카우아 타워 호텔", "깨끗해요", "", "5.0", "4.0", "4.0", "4.0",
				"4.0" };
		assertEquals("OK", parser.GetXmlData(cms.getBoardLodgeWrite("H010002", cms.HANA_TOUR_DATA_MANAGER_BOARD_CODE,
				lodgeWrite), 10).get(0).sector.get("RESULT_MSG"));
		assertEquals("깨끗해요", parser.GetXmlData(cms.getBoardLodgeList("H010002", 1, 20), 10).get(0).sector.get("CONTENT"));
	}

	/** Writes without text, without the first point, to an unknown place or with another board code are refused. */
	@Test
	public void incompleteReviewRefused() {
		int before = parser.GetXmlData(cms.getBoardTravelInfoList("CC010001", 1, 20), 10).size();
		String[] noText = { "tester", "테스터", "와이키키 비치", "", "", "4.5", "4.0", "4.0", "4.0", "4.0", "4.0", "4.0" };
		String[] noPoint = { "tester", "테스터", "와이키키 비치", "좋아요", "", "", "4.0", "4.0", "4.0", "4.0", "4.0", "4.0" };
		assertEquals("FAIL", parser.GetXmlData(cms.getBoardTravelInfoWrite("CC010001", noText), 10).get(0).sector
				.get("RESULT_MSG"));
		assertEquals("FAIL", parser.GetXmlData(cms.getBoardTravelInfoWrite("CC010001", noPoint), 10).get(0).sector
				.get("RESULT_MSG"));
		assertEquals(before, parser.GetXmlData(cms.getBoardTravelInfoList("CC010001", 1, 20), 10).size());

		String[] lodgeWrite = { "tester", "테스터", "", "", "호텔", "좋아요", "", "5.0", "4.0", "4.0", "4.0", "4.0" };
		assertEquals("FAIL", parser.GetXmlData(cms.getBoardLodgeWrite("H010002", "OTHER", lodgeWrite), 10).get(0).sector
				.get("RESULT_MSG"));
		assertEquals("FAIL", parser.GetXmlData(cms.getBoardTravelInfoWrite("H010002", noPoint), 10).get(0).sector
				.get("RESULT_MSG"));
	}

	/** ActivityMapView's near search: only the asked types inside the box; a marker's info; a failed request. */
	@Test
	public void nearSearchInsideBox() {
		String[] box = { "21.25", "21.30", "-157.85", "-157.80" };
		ArrayList<MarkerVO> markers = new Xmlparser3()
				.nearSearchParser(cms.getNearSearch(CmsDataSet.HANA_TOUR_DATA_MANAGER_MainViewType_Sight, box));
		Set<String> codes = new HashSet<String>();
		for (MarkerVO vo : markers) {
			codes.add(vo.code);
			assertTrue(vo.type.equals("CC") || vo.type.equals("CG"));
			assertTrue(Double.parseDouble(vo.lat) >= 21.25 && Double.parseDouble(vo.lat) <= 21.30);
			assertTrue(Double.parseDouble(vo.lon) >= -157.85 && Double.parseDouble(vo.lon) <= -157.80);
		}
		assertTrue(codes.contains("CC010001") && codes.contains("CG010001"));
		assertFalse(codes.contains("CC010002"));
		assertEquals(4, new Xmlparser3().nearSearchParser(cms.getNearSearch(new String[] { "H" }, box)).size());

		MarkerVO hotel = new Xmlparser3().markerInfoParser(cms.getMarkerInfoLodge("H010001"));
		assertEquals("와이키키 비치 호텔", hotel.name);
		assertNotNull(hotel.address);
		assertNotNull(hotel.imgurl);
		assertNull(new Xmlparser3().markerInfoParser(cms.getMarkerInfoLodge("CE010001")).lat);
		assertNull(new Xmlparser3().markerInfoParser(null).name);
		assertEquals(0, new Xmlparser3().nearSearchParser(null).size());

		assertNull(cms.getNearSearch(FOOD, new String[] { "북", "남", "서", "동" })); // the CMS refuses: no stream
		assertEquals(0, parser.GetXmlData(null, 10).size());
	}

	/** ActivityRealTime/Detail: posts per theme, a post's replies (seconds, parents), a recommend that counts. */
	@Test
	public void realTimeRepliesAndRecommend() throws IOException {
		RealTimeParser rt = new RealTimeParser();
		ArrayList<XmlData> sights = rt.GetXmlData(cms.getRealTimeInfo(2, 20, 1));
		assertEquals(2, sights.size());
		assertEquals("105", sights.get(0).sector.get("memo_id"));
		assertEquals("1", sights.get(0).sector.get("reply_count"));

		XmlData post = rt.GetXmlData(cms.getRealTimeInfo(0, 20, 1)).get(4); // memo 102
		assertEquals("102", post.sector.get("memo_id"));
		ArrayList<XmlData> replies = rt.GetXmlData(cms.getRealTimeReply("102", post.sector.get("twt_id")));
		assertEquals(2, replies.size());
		assertEquals("0", replies.get(0).sector.get("comment_parent"));
		assertEquals(replies.get(0).sector.get("comment_id"), replies.get(1).sector.get("comment_parent"));
		assertEquals(1714550000L, Long.parseLong(replies.get(0).sector.get("comment_date")));

		int recommend = Integer.parseInt(post.sector.get("recommend"));
		assertNotNull(cms.sendRealTimeRecommend(new String[] { "102", post.sector.get("twt_id") }));
		assertEquals(String.valueOf(recommend + 1), rt.GetXmlData(cms.getRealTimeInfo(2, 20, 1)).get(1).sector.get("recommend"));

		try {
			rt.GetXmlData(null);
			fail("no stream must be an IOException");
		} catch (IOException expected) {
		}
	}

	@Test
	public void mainViewTypeFromCode() {
		String[] codes = { "CE010001", "CF010001", "CC010001", "CG030001", "CH010001", "CI010005", "H010001", "H020004" };
		int[] kinds = { 0, 0, 1, 1, 2, 2, 3, 3 };
		for (int i = 0; i < codes.length; i++) {
			assertEquals(codes[i], kinds[i], cms.getMainViewTypeFromCode(codes[i]));
		}
		for (String bad : new String[] { null, "null", "", "s", "Hotel", "H", "CC", "CD02HNLU0001", "name,url,1km" }) {
			assertEquals(String.valueOf(bad), 0, cms.getMainViewTypeFromCode(bad));
		}
	}

	/** My Pocket's guide count by position (HEADER child 1, RESULT_INFO child 1), the sale list and a detail. */
	@Test
	public void guideListAndDetail() {
		XmlDomParser dom = new XmlDomParser();
		Element root = dom.getRoot(dom.parsing(cms.getTravelGuideList(CITY,
				CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_ALL, false, 1,
				999)));
		assertEquals("18", root.getChild("HEADER").getChildren().get(1).getText());
		Element counts = root.getChild("RESULT_INFO").getChildren().get(1);
		assertEquals("CA01", counts.getChildren().get(0).getAttributeValue("CODE"));
		assertEquals("4", counts.getChildren().get(0).getAttributeValue("CNT"));

		ArrayList<DataFormat.categoryData> sales = parser.getCategoryData(cms.getTravelGuideList(CITY,
				CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, CmsDataSet.GUIDE_MCAT_SELECTER[2], true, 1, 999), 2);
		assertEquals(5, sales.size());
		assertEquals("쇼핑 세일", sales.get(0).cat_mCat);

		DataFormat.guideDetailData embassy = parser.getGuideDetail(cms.getGuideDetailData("CD02HNLU0001"));
		assertTrue(embassy.sub_title.contains("대사관 정보"));
		assertEquals(1, embassy.image_url.size());
		assertEquals("", parser.getGuideDetail(cms.getGuideDetailData("NONE")).sub_title);
	}

	/** The whole-sector feed as ActivityDownloadList reads it: per-code images, coupons, boards, lodge lists. */
	@Test
	public void sectorFeedForDownloads() {
		XmlDomParser dom = new XmlDomParser();
		Element root = dom.getRoot(dom.parsing(cms.getLodgeAllDetail(CmsDataSet.DEFAULT_ALL, "WAIKIKI", "Y")));
		assertEquals(3, dom.getBasicData(root).size());
		assertEquals("20240501090000", dom.getBasicData(root).get(0).sector.get("DATA_DATETIME"));
		assertEquals(1, dom.getBasicData(root, 3, 2).size());
		assertNotNull(dom.getLodgeImageListMap(root).get("H010001").sector.get("DATA_URL2"));
		assertEquals("CPN1004", dom.getCouponListMap(root).get("H010001").sector.get("DATA_CODE"));
		assertNull(dom.getCouponListMap(root).get("H010002").sector.get("DATA_CODE"));
		assertEquals("15:00", dom.getChildListOfDataMap(root, "INTRO_LIST").get("H010001").sector.get("CHECK_IN"));
		assertTrue(dom.getBoardListMap(root).get("H010001").size() >= 2);
	}

	static String count(ArrayList<XmlData> items, String sector) {
		for (XmlData item : items) {
			if (item.sector.containsKey(sector)) {
				return item.sector.get(sector);
			}
		}
		return null;
	}

	static String categoryCount(ArrayList<XmlData> cats, String code) {
		for (XmlData cat : cats) {
			if (code.equals(cat.sector.get("DATA_CODE"))) {
				return cat.sector.get("DATA_CNT");
			}
		}
		return null;
	}

	static String name(ArrayList<XmlData> items, int i) {
		return items.get(i).sector.get("NAME");
	}

	static void assertAscending(ArrayList<XmlData> items, double lat, double lon) {
		float last = -1;
		for (XmlData item : items) {
			float[] d = new float[1];
			Location.distanceBetween(lat, lon, Double.parseDouble(item.sector.get("COORDINATE_LATITUDE")),
					Double.parseDouble(item.sector.get("COORDINATE_LONGITUDE")), d);
			assertTrue(d[0] >= last);
			last = d[0];
		}
	}
}
