package com.ralretec.hawaii.cms;

import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

public class CMSDataManager {
	public String[] HANA_TOUR_DATA_MANAGER_Orderby = { "NAME", "DISTANCE" };
	public String HANA_TOUR_DATA_MANAGER_BOARD_CODE = "";

	public InputStream getTravelInfoList(int page, String[] city, String[] type, String[] category, boolean coupon, String order, double lat, double lon, String sector) { return null; }
	public InputStream getLodgeList(int page, String[] city, String[] category, boolean coupon, String order, double lat, double lon, String sector, String lbs) { return null; }
	public InputStream getTravelInfoSectorList(String[] city, String[] type, boolean coupon) { return null; }
	public InputStream getLodgeSectorList(String[] city, boolean coupon) { return null; }
	public InputStream getTravelInfoDetail(String code) { return null; }
	public InputStream getLodgeDetail(String code) { return null; }
	public InputStream getBoardTravelInfoList(String code, int page, int count) { return null; }
	public InputStream getBoardTravelInfoList(String code, int page) throws IOException { return null; }
	public InputStream getBoardLodgeList(String code, int page, int count) { return null; }
	public InputStream getBoardTravelInfoWrite(String code, String[] write) { return null; }
	public InputStream getBoardLodgeWrite(String code, String board, String[] write) { return null; }
	public InputStream getTravelInfoAllDetail(String[] type, String sector, String yn) { return null; }
	public InputStream getLodgeAllDetail(String[] category, String sector, String yn) { return null; }
	public InputStream getTravelGuideList(String[] city, String list, String[] mcats, boolean flag, int page, int count) { return null; }
	public InputStream getGuideDetailData(String code) { return null; }
	public InputStream getOlleCourseList(int page) throws IOException { return null; }
	public InputStream getRealTimeInfo(int theme, int count, int page) throws IOException { return null; }
	public InputStream getRealTimeReply(String memoId, String twtId) throws IOException { return null; }
	public InputStream sendRealTimeRecommend(String[] ids) { return null; }
	public InputStream getNoticeList(int page, int count) { return null; }
	public InputStream getEventNoticeList() { return null; }
	public JSONObject getSpecialGoodsJSONObject() { return null; }
	public InputStream getNearSearch(String[] category, String[] box) { return null; }
	public String getMarkerInfo(String code) { return null; }
	public String getMarkerInfoLodge(String code) { return null; }
	public int getMainViewTypeFromCode(String code) { return 0; }
}
