package com.ralretec.hawaii.cms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.BitmapFactory;

import com.ralretec.hawaii.guide.DataFormat;
import com.ralretec.hawaii.standin.StandInServer;
import com.ralretec.hawaii.utill.XmlDomParser;

import giil.xml.Element;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The CMS data layer (CMSDataManager and its parsers) against the CMS stand-in's Hawaii data. */
@RunWith(RobolectricTestRunner.class)
public class CmsDataTest {

	/**
	 * All Hawaii city codes, used as the city filter for every list request below.
	 */
	static final String[] CITY = CmsDataSet.HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_HAWAII;
	/**
	 * The first main-view type, used as the category filter of the sector lists.
	 */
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
		// Each sector row maps the sector name to its content count, so count() finds the row
		// holding the key.
		ArrayList<XmlData> sectors = parser.GetXmlData(cms.getTravelInfoSectorList(CITY, FOOD, false), 10);
		assertEquals("7", count(sectors, "WAIKIKI"));
		assertEquals("1", count(sectors, "HANAUMABAY"));
		assertEquals("2", count(parser.GetXmlData(cms.getTravelInfoSectorList(CITY, FOOD, true), 10), "와이키키"));
		assertEquals("0", count(parser.GetXmlData(cms.getLodgeSectorList(CITY, false), 10), "HANAUMABAY"));
		// An unknown city code yields an empty list rather than null.
		assertEquals(0, parser.GetXmlData(cms.getTravelInfoSectorList(new String[] { "6332" }, FOOD, false), 10).size());

		XmlDomParser dom = new XmlDomParser();
		// parsing, then getRoot, then getBasicData: the raw response becomes a DOM and then one
		// XmlData per row, with SECTOR_NAME and CONTENT_CNT as separate keys.
		ArrayList<XmlData> rows = dom.getBasicData(dom.getRoot(dom.parsing(cms.getLodgeSectorList(CITY, false))));
		assertEquals(8, rows.size());
		assertEquals("WAIKIKI", rows.get(0).sector.get("SECTOR_NAME"));
		assertEquals("3", rows.get(0).sector.get("CONTENT_CNT"));
	}

	/** A detail file as ActivityCouponDetail reads it: fields, images (served as PNGs), coupon. */
	@Test
	public void detailHasFieldsImagesAndCoupon() throws IOException {
		// The image and coupon lists read below come from this parse on the same parser.
		XmlData item = parser.GetXmlData(cms.getTravelInfoDetail("CF010001"), 10).get(0);
		assertEquals("코나 커피 라운지", item.sector.get("NAME"));
		assertEquals("808-555-0107", item.sector.get("TEL"));
		assertEquals(21.2786, Double.parseDouble(item.sector.get("COORDINATE_LATITUDE")), 1e-9);
		// The detail's two images are read from getMul_xmlData, not from the item itself.
		assertEquals(2, parser.getMul_xmlData().size());
		XmlData coupon = parser.getCop_xmlData().get(0);
		assertEquals("CPN1002", coupon.sector.get("DATA_CODE"));
		assertEquals("2024.05.01", coupon.sector.get("DATA_START_DAY"));
		assertNotNull(coupon.sector.get("MULTIMEDIA_URL"));
		// The second image's URL is fetched and decoded; a null bitmap would mean the bytes are
		// not an image.
		assertNotNull(BitmapFactory.decodeStream(new URL(parser.getMul_xmlData().get(1).sector.get("DATA_URL")).openStream()));

		LodgeInfoParser lodge = new LodgeInfoParser();
		XmlData hotel = lodge.loadData(cms.getLodgeDetail("H010001")).get(0);
		assertEquals("808-555-0131", hotel.sector.get("PHONE"));
		assertNotNull(hotel.sector.get("ADDRESS"));
		assertEquals(3, lodge.getMul_xmlData().size());
		assertEquals("CPN1004", lodge.getCop_xmlData().get(0).sector.get("DATA_CODE"));
		// A travel-info code passed to the lodge detail request parses to an empty list.
		assertEquals(0, lodge.loadData(cms.getLodgeDetail("CF010001")).size());
	}

	/** ActivityMoreEvalWrite: the travel board's 12 slots, written then read back; the lodge board with its code. */
	@Test
	public void reviewWrittenThenReadBack() {
		// Twelve slots as the travel board takes them: id, name, place, content, an empty slot,
		// then seven point values.
		String[] write = { "tester", "테스터", "스시 이자카야 하나", "초밥이 신선해요", "", "4.5", "4.0", "4.0", "4.0", "4.0",
				"4.0", "4.0" };
		ArrayList<XmlData> result = parser.GetXmlData(cms.getBoardTravelInfoWrite("CE020001", write), 10);
		assertTrue(result.get(0).sector.get("RESULT_MSG").equalsIgnoreCase("OK"));

		// Page 1 of size 20; item 0 is expected to be the review just written.
		XmlData newest = parser.GetXmlData(cms.getBoardTravelInfoList("CE020001", 1, 20), 10).get(0);
		assertEquals("초밥이 신선해요", newest.sector.get("CONTENT"));
		assertEquals("테스터", newest.sector.get("NAME"));
		assertEquals("4.5", newest.sector.get("POINT1"));

		// The lodge board uses the same twelve slots in a different order: name and content sit at
		// indexes 4 and 5, and the points start at index 7.
		String[] lodgeWrite = { "tester", "테스터", "", "", "칼라카우아 타워 호텔", "깨끗해요", "", "5.0", "4.0", "4.0", "4.0",
				"4.0" };
		assertEquals("OK", parser.GetXmlData(cms.getBoardLodgeWrite("H010002", cms.HANA_TOUR_DATA_MANAGER_BOARD_CODE,
				lodgeWrite), 10).get(0).sector.get("RESULT_MSG"));
		assertEquals("깨끗해요", parser.GetXmlData(cms.getBoardLodgeList("H010002", 1, 20), 10).get(0).sector.get("CONTENT"));
	}

	/** My Pocket's guide count by position (HEADER child 1, RESULT_INFO child 1), the sale list and a detail. */
	@Test
	public void guideListAndDetail() {
		XmlDomParser dom = new XmlDomParser();
		// The guide total and per-category counts are read by position, so the element order of
		// HEADER and RESULT_INFO matters.
		Element root = dom.getRoot(dom.parsing(cms.getTravelGuideList(CITY,
				CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_ALL, false, 1,
				999)));
		assertEquals("18", root.getChild("HEADER").getChildren().get(1).getText());
		Element counts = root.getChild("RESULT_INFO").getChildren().get(1);
		assertEquals("CA01", counts.getChildren().get(0).getAttributeValue("CODE"));
		assertEquals("4", counts.getChildren().get(0).getAttributeValue("CNT"));

		// The sale list is read through getCategoryData with the category selector at index 2.
		ArrayList<DataFormat.categoryData> sales = parser.getCategoryData(cms.getTravelGuideList(CITY,
				CmsDataSet.HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST, CmsDataSet.GUIDE_MCAT_SELECTER[2], true, 1, 999), 2);
		assertEquals(5, sales.size());
		assertEquals("쇼핑 세일", sales.get(0).cat_mCat);

		DataFormat.guideDetailData embassy = parser.getGuideDetail(cms.getGuideDetailData("CD02HNLU0001"));
		assertTrue(embassy.sub_title.contains("대사관 정보"));
		assertEquals(1, embassy.image_url.size());
		// An unknown guide code gives an empty sub_title, not null.
		assertEquals("", parser.getGuideDetail(cms.getGuideDetailData("NONE")).sub_title);
	}

	/** The whole-sector feed as ActivityDownloadList reads it: per-code images, coupons, boards, lodge lists. */
	@Test
	public void sectorFeedForDownloads() {
		XmlDomParser dom = new XmlDomParser();
		// The whole-sector feed for WAIKIKI with flag "Y" returns three basic rows.
		Element root = dom.getRoot(dom.parsing(cms.getLodgeAllDetail(CmsDataSet.DEFAULT_ALL, "WAIKIKI", "Y")));
		assertEquals(3, dom.getBasicData(root).size());
		assertEquals("20240501090000", dom.getBasicData(root).get(0).sector.get("DATA_DATETIME"));
		// getBasicData with the extra arguments 3 and 2 narrows the rows to one.
		assertEquals(1, dom.getBasicData(root, 3, 2).size());
		assertNotNull(dom.getLodgeImageListMap(root).get("H010001").sector.get("DATA_URL2"));
		assertEquals("CPN1004", dom.getCouponListMap(root).get("H010001").sector.get("DATA_CODE"));
		// H010002 has a coupon map entry but no DATA_CODE in it, which is how a place without a
		// coupon shows.
		assertNull(dom.getCouponListMap(root).get("H010002").sector.get("DATA_CODE"));
		assertEquals("15:00", dom.getChildListOfDataMap(root, "INTRO_LIST").get("H010001").sector.get("CHECK_IN"));
		assertTrue(dom.getBoardListMap(root).get("H010001").size() >= 2);
	}

	/**
	 * Returns the value of the first item holding the sector key, or null when no item has it.
	 */
	static String count(ArrayList<XmlData> items, String sector) {
		for (XmlData item : items) {
			if (item.sector.containsKey(sector)) {
				return item.sector.get(sector);
			}
		}
		return null;
	}
}
