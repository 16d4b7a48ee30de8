/*
 * Process-wide static settings read by every screen. Some fields hold fixed codes, while others
 * start without a value and are assigned at start-up. Code that reads the latter too early sees
 * null.
 */
package com.ralretec.hawaii.cms;

/**
 * CMS 설정 값. 지역(패키지)마다 다른 값은 InitLayout.init() 이 채우고, 여기서는 모든 패키지가 함께 쓰는
 * CMS 코드(도시, 메인뷰 타입, 카테고리, 가이드 분류)와 InitLayout 이 채우기 전에 읽히는 값을 정한다.
 *
 * 코드 체계: 장소 코드 = 카테고리 코드 + 일련번호 4자리 (예: CE010003, H020001).
 * 카테고리 코드 = 메인뷰 타입 코드 + 2자리 (CE01), 숙박은 H01/H02 이고 메인뷰 타입은 "H".
 * 도시 코드 = 지역 국번 (하와이 1808), 해시태그는 "#1233" + 도시 코드.
 */
public class CmsDataSet {

	/**
	 * Stays 0 until assigned.
	 */
	public static int PACKAGE_NUMBER;

	/** 투어 가이드(여행 정보) 메뉴 제공 여부 */
	public static boolean TOURGUIDE_ISOPEN = true;

	/**
	 * None of these has an initial value, so each stays null until assigned.
	 */
	public static String HANA_TOUR_DATA_MANAGER_LANG_CODE, HANA_TOUR_DATA_MANAGER_APP_TYPE, HANA_TOUR_DATA_MANAGER_LANG,
			HANA_TOUR_DATA_MANAGER_EXPERT_URL, HANA_TOUR_DATA_MANAGER_LOCATION, HANA_TOUR_DATA_MANAGER_LINK_URL,
			HANA_TOUR_DATA_MANAGER_APP_NAME, HANA_TOUR_DATA_MANAGER_APP_NAME_ENG, AREA_NO_SERVICE, TWIT_CONSUMER_KEY,
			TWIT_CONSUMER_SECRET_KEY, FB_APP_ID, APP_DOWNLOAD_URL;

	/** 앱의 해시태그. 메인 화면의 광고 뷰가 InitLayout 전에 읽으므로 이 앱(하와이)의 값으로 시작한다. */
	public static String HANA_TOUR_DATA_HASH_TAG = "#12331808";

	/** 제주(패키지 0, 1)는 InitLayout 이 도시 코드와 지역 코드를 바꾸지 않으므로 처음 값이 제주의 값이다. */
	public static String HANA_TOUR_DATA_MANAGER_AREA_CODE = "8264";
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL = { "8264" };

	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_CEBU = { "6332" };
	/**
	 * A region with several city codes sends them as one comma-joined city parameter, so one
	 * request covers all of them.
	 */
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_PHUKET = { "6676", "6675" };
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_GUAM = { "1670", "1671" };
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_HAWAII = { "1808" };
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_TOKYO = { "813", "8145", "8146" };
	public static String[] HANA_TOUR_DATA_MANAGER_CITY_CODE_ALL_BEIJING = { "8610" };

	/**
	 * Assigned per region at start-up; null until then.
	 */
	public static String[] GUIDE_CATEGORY_NAME, HANA_TOUR_DATA_MANAGER_Sector, HANA_TOUR_DATA_MANAGER_Sector_CMSName,
			HANA_TOUR_DATA_MANAGER_SectorAreaWide, HANA_TOUR_DATA_MANAGER_SectorAreaWideCoupon;

	/** 메인뷰 타입: 먹거리(식당, 카페), 볼거리(명소, 전시), 즐길거리(쇼핑, 레저). 숙박은 "H" */
	public static String[] HANA_TOUR_DATA_MANAGER_MainViewType_Food = { "CE", "CF" };
	/**
	 * MainViewType_ALL takes these arrays by reference when the class loads. Changing their
	 * elements shows through it, but assigning new arrays to these fields does not.
	 */
	public static String[] HANA_TOUR_DATA_MANAGER_MainViewType_Sight = { "CC", "CG" };
	public static String[] HANA_TOUR_DATA_MANAGER_MainViewType_Ent = { "CH", "CI" };
	/** 주변 검색의 "전체": 숙박까지 모든 타입 */
	public static String[] HANA_TOUR_DATA_MANAGER_MainViewType = { "CE", "CF", "CC", "CG", "CH", "CI", "H" };
	/** 종류(0 먹거리, 1 볼거리, 2 즐길거리)별 메인뷰 타입 */
	public static String[][] MainViewType_ALL = { HANA_TOUR_DATA_MANAGER_MainViewType_Food,
			HANA_TOUR_DATA_MANAGER_MainViewType_Sight, HANA_TOUR_DATA_MANAGER_MainViewType_Ent };

	/** 종류별 카테고리: 0행은 전체, 나머지 행은 카테고리 선택 목록(arr_category_*)의 같은 줄 */
	public static String[][] FOOD_CATE_ALL = { { "CE01", "CE02", "CE03", "CE04", "CE05", "CF01" }, { "CE01" },
			{ "CE02" }, { "CE03" }, { "CE04" }, { "CE05" }, { "CF01" } };
	/**
	 * Row 0 is the other rows joined in order; for example, SEE_CATE_ALL[4] is {"CG01"}, the
	 * fourth code of row 0.
	 */
	public static String[][] SEE_CATE_ALL = { { "CC01", "CC02", "CC03", "CG01", "CG02", "CG03" }, { "CC01" },
			{ "CC02" }, { "CC03" }, { "CG01" }, { "CG02" }, { "CG03" } };
	public static String[][] ENJ_CATE_ALL = { { "CH01", "CI01" }, { "CH01" }, { "CI01" } };
	/**
	 * Lodge categories carry the H prefix that getMainViewTypeFromCode maps to kind 3.
	 */
	public static String[][] HOT_CATE_ALL = { { "H01", "H02" }, { "H01" }, { "H02" } };
	/** 모든 종류의 모든 카테고리 */
	public static String[] DEFAULT_ALL = { "CE01", "CE02", "CE03", "CE04", "CE05", "CF01", "CC01", "CC02", "CC03",
			"CG01", "CG02", "CG03", "CH01", "CI01", "H01", "H02" };

	/** 가이드 대분류 코드 목록 */
	public static String HANA_TOUR_DATA_MANAGER_GUIDE_CATEGORY_LIST = "CA,CD,CP,CK";
	/** 가이드 메뉴 줄(arr_guide_main)별 중분류 코드 */
	public static String[][] GUIDE_MCAT_SELECTER = { { "CA01" }, { "CD02" }, { "CD07", "CD08", "CD13", "CD99" },
			{ "CP01" }, { "CK01" } };
	/**
	 * The rows of GUIDE_MCAT_SELECTER, flattened in order.
	 */
	public static String[] HANA_TOUR_DATA_MANAGER_GUIDE_ALL = { "CA01", "CD02", "CD07", "CD08", "CD13", "CD99", "CP01",
			"CK01" };

	/** 현지 투어 페이지: 뒤에 도시 코드를 붙인다 */
	public static String LOCAL_TOUR_URL = "http://m.tour-agency.example/application/localtour/localtour_list.jsp?cityId=";

	/**
	 * Boxed and null until assigned; unboxing them before that throws NullPointerException.
	 */
	public static Double LOC_LAT, LOC_LON;
	public static Float RANGE_LAT, RANGE_LON;
}
