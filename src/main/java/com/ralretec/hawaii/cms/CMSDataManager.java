/*
 * Builds every CMS request the app makes. Each public method names a server path and lists its
 * parameters as alternating name, value pairs. get or post passes those pairs to query for form
 * encoding, then to open, which sends the request and returns the response body. Reads go as GET
 * with the query after the path, and writes go as a POST body. Both return null on any failure,
 * and the caller owns and must close a returned stream. text turns a response into one string for
 * the marker calls, while getMainViewTypeFromCode and getSpecialGoodsJSONObject work only from
 * CmsDataSet values and send nothing.
 */
package com.ralretec.hawaii.cms;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * CMS 요청. 각 get... 은 CMS 응답 스트림을 돌려주고, 요청이 실패하면 null 을 돌려준다. 읽기는 GET, 쓰기는
 * POST(form) 이고 배열 값은 쉼표로 잇는다. 응답 모양은 XmlDomParser 참고.
 */
public class CMSDataManager {

	public static final String CMS_HOST = "cms.travel-server.example";

	/**
	 * Every request path is appended to this base, so all requests use plain HTTP to the one host.
	 */
	private static final String CMS_URL = "http://" + CMS_HOST;

	/** 정렬: 0 이름순, 1 거리순 */
	public String[] HANA_TOUR_DATA_MANAGER_Orderby = { "NAME", "DISTANCE" };

	/** 숙박 평가 게시판 코드 */
	public String HANA_TOUR_DATA_MANAGER_BOARD_CODE = "HOTEL_EVAL";

	/** 게시판 쓰기 12칸의 이름: 여행 정보(숙박 외)와 숙박. null 칸은 보내지 않는다. */
	private static final String[] TRAVEL_EVAL_FIELDS = { "MID", "NAME", "TITLE", "CONTENT", "FILE_NAME", "POINT1",
			"POINT2", "POINT3", "POINT4", "POINT5", "POINT6", "POINT7" };
	/**
	 * The lodge board takes the same twelve slots, but its two null names make query drop write[2]
	 * and write[3], so those entries of the caller's array are never sent.
	 */
	private static final String[] LODGE_EVAL_FIELDS = { "MID", "NAME", null, null, "TITLE", "CONTENT", "FILE_NAME",
			"POINT1", "POINT2", "POINT3", "POINT4", "POINT5" };

	/**
	 * 먹거리, 볼거리, 즐길거리 목록 한 페이지. category 가 null 이면 모든 카테고리, sector 가 ""이면 모든 섹터,
	 * coupon 이 true 면 쿠폰이 있는 곳만.
	 */
	public InputStream getTravelInfoList(int page, String[] city, String[] type, String[] category, boolean coupon,
			String order, double lat, double lon, String sector) {
		// An array such as city goes out as one value: {"A","B"} becomes city=A%2CB after
		// encoding. A null category is left out entirely, while an empty sector is still sent as
		// sector=. lat and lon are written with String.valueOf.
		return get("/travelInfo/list", "page", page, "city", city, "type", type, "category", category, "coupon",
				yn(coupon), "order", order, "lat", lat, "lon", lon, "sector", sector);
	}

	/** 숙박 목록 한 페이지. lbs = LBSUtil 의 위치 값 (거리순 정렬의 기준) */
	public InputStream getLodgeList(int page, String[] city, String[] category, boolean coupon, String order,
			double lat, double lon, String sector, String lbs) {
		// Same shape as the travel list plus lbs; a null lbs, like any null value, is left out of
		// the query.
		return get("/lodge/list", "page", page, "city", city, "category", category, "coupon", yn(coupon), "order",
				order, "lat", lat, "lon", lon, "sector", sector, "lbs", lbs);
	}

	/** 섹터별 건수 (SECTOR_NAME, CONTENT_CNT) */
	public InputStream getTravelInfoSectorList(String[] city, String[] type, boolean coupon) {
		return get("/travelInfo/sectors", "city", city, "type", type, "coupon", yn(coupon));
	}

	public InputStream getLodgeSectorList(String[] city, boolean coupon) {
		return get("/lodge/sectors", "city", city, "coupon", yn(coupon));
	}

	/** 한 곳의 상세: 항목, 이미지, 쿠폰 */
	public InputStream getTravelInfoDetail(String code) {
		return get("/travelInfo/detail", "code", code);
	}

	/** 숙박 한 곳의 상세: 항목, 이미지, 쿠폰, 소개/교통/객실/시설 */
	public InputStream getLodgeDetail(String code) {
		return get("/lodge/detail", "code", code);
	}

	/** 평가 게시글 한 페이지 */
	public InputStream getBoardTravelInfoList(String code, int page, int count) {
		// page and count are boxed and sent in decimal; a null code drops the code pair but the
		// request is still made.
		return get("/board/travelInfo/list", "code", code, "page", page, "count", count);
	}

	/** 평가 게시글 한 페이지 (20개) */
	public InputStream getBoardTravelInfoList(String code, int page) throws IOException {
		return getBoardTravelInfoList(code, page, 20);
	}

	public InputStream getBoardLodgeList(String code, int page, int count) {
		return get("/board/lodge/list", "code", code, "page", page, "count", count);
	}

	/** 평가 쓰기. 결과 항목의 RESULT_MSG 가 "OK" 면 저장된 것이다. */
	public InputStream getBoardTravelInfoWrite(String code, String[] write) {
		// board is null here, so query leaves the board pair out. write is matched by index to
		// TRAVEL_EVAL_FIELDS, and missing trailing entries are sent as nothing rather than as
		// empty values.
		return post("/board/travelInfo/write", evalParams(code, null, TRAVEL_EVAL_FIELDS, write));
	}

	public InputStream getBoardLodgeWrite(String code, String board, String[] write) {
		// Unlike the travel board, board is passed through as its own form field.
		return post("/board/lodge/write", evalParams(code, board, LODGE_EVAL_FIELDS, write));
	}

	/** 섹터 전체 내려받기 (sector 가 ""이면 모든 섹터). detail 이 "Y" 면 항목마다 이미지, 쿠폰, 게시글까지. */
	public InputStream getTravelInfoAllDetail(String[] type, String sector, String detail) {
		return get("/travelInfo/all", "type", type, "sector", sector, "detail", detail);
	}

	public InputStream getLodgeAllDetail(String[] category, String sector, String detail) {
		return get("/lodge/all", "category", category, "sector", sector, "detail", detail);
	}

	/**
	 * 가이드 목록. lcats = 대분류 코드들("CA,CD"), mcats = 중분류 코드들. mcatName 이 true 면 항목마다 중분류
	 * 이름(MCAT_NAME)을 싣는다. 헤더 두 번째 값은 전체 건수, RESULT_INFO 두 번째 목록은 중분류별 건수.
	 */
	public InputStream getTravelGuideList(String[] city, String lcats, String[] mcats, boolean mcatName, int page,
			int count) {
		return get("/guide/list", "city", city, "lcat", lcats, "mcat", mcats, "mcat_name", yn(mcatName), "page",
				page, "count", count);
	}

	public InputStream getGuideDetailData(String code) {
		return get("/guide/detail", "code", code);
	}

	/** 올레 코스 목록 (제주) */
	public InputStream getOlleCourseList(int page) throws IOException {
		return get("/olleh/list", "page", page);
	}

	/** 실시간 글 목록: theme 0 은 모든 주제 */
	public InputStream getRealTimeInfo(int theme, int count, int page) throws IOException {
		return get("/realtime/list", "theme", theme, "count", count, "page", page);
	}

	/** 실시간 글의 댓글들 */
	public InputStream getRealTimeReply(String memoId, String twtId) throws IOException {
		return get("/realtime/reply", "memo_id", memoId, "twt_id", twtId);
	}

	/** 실시간 글 추천: ids = {memo_id, twt_id} */
	public InputStream sendRealTimeRecommend(String[] ids) {
		// ids must hold at least two entries; only the first two are sent.
		return post("/realtime/recommend", new Object[] { "memo_id", ids[0], "twt_id", ids[1] });
	}

	public InputStream getNoticeList(int page, int count) {
		return get("/notice/list", "page", page, "count", count);
	}

	/** 이벤트 공지 (DATA SEQ_ID, TITLE, CONTENT, FILE_NAME, FILE_POSITION) */
	public InputStream getEventNoticeList() {
		// With no parameters, get sends the bare path without a question mark.
		return get("/notice/event");
	}

	/** 오늘의 특가 상품 요청 본문 */
	public JSONObject getSpecialGoodsJSONObject() {
		// Only builds the body; no request is made here. APP_TYPE and LANG_CODE have no initial
		// value in CmsDataSet, so they hold whatever start-up assigned.
		JSONObject body = new JSONObject();
		try {
			body.put("AREA_CODE", CmsDataSet.HANA_TOUR_DATA_MANAGER_AREA_CODE);
			body.put("APP_TYPE", CmsDataSet.HANA_TOUR_DATA_MANAGER_APP_TYPE);
			body.put("LANG_CODE", CmsDataSet.HANA_TOUR_DATA_MANAGER_LANG_CODE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return body;
	}

	/**
	 * 상자 안의 장소. category = 메인뷰 타입 코드들, box = {최소 위도, 최대 위도, 최소 경도, 최대 경도}.
	 */
	public InputStream getNearSearch(String[] category, String[] box) {
		// box must hold four strings, in the order min latitude, max latitude, min longitude, max
		// longitude, sent as lat1, lat2, lng1, lng2.
		return get("/near/search", "category", category, "lat1", box[0], "lat2", box[1], "lng1", box[2], "lng2",
				box[3]);
	}

	/** 마커 한 곳의 정보 (XML 글). 실패하면 null. */
	public String getMarkerInfo(String code) {
		// text reads the whole response and closes it, so null here means that either the request
		// or the read failed.
		return text(get("/marker/info", "code", code));
	}

	public String getMarkerInfoLodge(String code) {
		return text(get("/marker/lodge", "code", code));
	}

	/**
	 * 장소 코드의 종류: 0 먹거리, 1 볼거리, 2 즐길거리, 3 숙박. 코드는 메인뷰 타입 글자 + 숫자이고, 그렇지 않은
	 * 값(null 포함)은 0.
	 */
	public int getMainViewTypeFromCode(String code) {
		// The pattern requires upper-case letters followed by digits, so "ce01" or "CE-01" fall to
		// 0.
		if (code == null || !code.matches("[A-Z]+[0-9]+")) {
			return 0;
		}
		// Strips the trailing digits to leave the type prefix: "CE010003" gives "CE" and "H020001"
		// gives "H".
		String type = code.replaceAll("[0-9]+$", "");
		// Lodges are checked first because MainViewType_ALL has only the three non-lodge rows.
		if (type.equals("H")) {
			return 3;
		}
		String[][] kinds = CmsDataSet.MainViewType_ALL;
		// The row index is the kind, so "CG01" matches row 1 and returns 1.
		for (int kind = 0; kind < kinds.length; kind++) {
			for (String t : kinds[kind]) {
				if (t.equals(type)) {
					return kind;
				}
			}
		}
		// A well-formed but unlisted prefix such as "CA" also ends here and cannot be told apart
		// from a food code.
		return 0;
	}

	private static String yn(boolean b) {
		return b ? "Y" : "N";
	}

	/**
	 * Lays out code, then board, then one name, value pair per field; with twelve names the array
	 * has 28 slots.
	 */
	private Object[] evalParams(String code, String board, String[] names, String[] write) {
		Object[] params = new Object[4 + names.length * 2];
		params[0] = "code";
		params[1] = code;
		params[2] = "board";
		params[3] = board;
		for (int i = 0; i < names.length; i++) {
			params[4 + i * 2] = names[i];
			// A write shorter than names leaves the remaining fields null, which query then skips;
			// entries beyond names.length are ignored.
			params[5 + i * 2] = i < write.length ? write[i] : null;
		}
		return params;
	}

	/** 이름, 값 쌍을 form 형식으로. 값이 null 이거나 이름이 null 인 쌍은 뺀다. 배열은 쉼표로 잇는다. */
	private static String query(Object[] params) {
		StringBuilder query = new StringBuilder();
		try {
			// Walks the array in pairs; a trailing element without a value is ignored.
			for (int i = 0; i + 1 < params.length; i += 2) {
				Object value = params[i + 1];
				// Skipping on a null name is what drops the lodge board's null field slots.
				if (params[i] == null || value == null) {
					continue;
				}
				if (value instanceof String[]) {
					StringBuilder joined = new StringBuilder();
					for (String s : (String[]) value) {
						// Elements are joined unencoded first and the whole value is encoded
						// afterwards, so the comma itself is sent as %2C. An empty array gives an
						// empty value rather than a skipped pair.
						joined.append(joined.length() > 0 ? "," : "").append(s);
					}
					value = joined;
				}
				// Names are appended as given and only values pass through URLEncoder, which turns
				// spaces into + and non-ASCII text into UTF-8 percent escapes.
				query.append(query.length() > 0 ? "&" : "").append(params[i]).append('=')
						.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			// Java requires every platform to support UTF-8, so this branch is not expected to
			// run.
			throw new IllegalStateException(e);
		}
		return query.toString();
	}

	private InputStream get(String path, Object... params) {
		String query = query(params);
		// The question mark is added only when some pair survived query, so a call whose values
		// are all null asks for the bare path.
		return open(path + (query.length() > 0 ? "?" + query : ""), null);
	}

	private InputStream post(String path, Object[] params) {
		// The encoded pairs become the POST body. Even an empty string makes open send a POST,
		// because only a null form means GET.
		return open(path, query(params));
	}

	private InputStream open(String path, String form) {
		try {
			// A new connection is opened for every call; this class keeps no connection between
			// calls.
			HttpURLConnection con = (HttpURLConnection) new URL(CMS_URL + path).openConnection();
			// Allows 10 s to connect and 20 s between reads. A timeout surfaces as an IOException,
			// so the call returns null.
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			if (form != null) {
				// Output has to be enabled and the body written before getResponseCode, which
				// sends the request and reads the status.
				con.setDoOutput(true);
				con.setRequestMethod("POST");
				con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
				OutputStream out = con.getOutputStream();
				out.write(form.getBytes("UTF-8"));
				out.close();
			}
			// Any status other than 200, including other 2xx codes, counts as failure.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				con.disconnect();
				return null;
			}
			// The connection stays open until the caller closes this stream.
			return con.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Buffers the whole body in memory in 4 KB reads and decodes it as UTF-8 once at the end, so
	 * multi-byte characters split across reads still decode whole.
	 */
	private static String text(InputStream in) {
		if (in == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
				bytes.write(buffer, 0, n);
			}
			in.close();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 여행사 회원 로그인. 결과 항목의 RESULT_MSG 가 "OK" 면 USER_MID, USER_NAME 도 싣는다. */
	public InputStream getLogin(String id, String pw) {
		// The credentials go in the POST body rather than in the query string.
		return post("/member/login", new Object[] { "id", id, "pw", pw });
	}

	/** 이름에 word 가 든 장소들 (모든 종류), 목록 모양 */
	public InputStream getSearchList(String word) {
		return get("/search", "word", word);
	}

	/** 실시간 글에 댓글 쓰기: reply = {memo_id, twt_id, comment_parent, 이름, 이메일, 내용}. RESULT_MSG "OK" 면 저장. */
	public InputStream sendRealTimeReply(String[] reply) {
		// reply needs at least six entries, in the stated order; a null entry leaves its field
		// out.
		return post("/realtime/reply/write", new Object[] { "memo_id", reply[0], "twt_id", reply[1], "comment_parent",
				reply[2], "name", reply[3], "email", reply[4], "content", reply[5] });
	}

	/** 추천 일정 목록 (DATA_CODE, TITLE, INTRO, PERIOD, DAY1..DAY4) */
	public InputStream getRecomCourseList() {
		return get("/recom/list");
	}

	/** 추천 일정 하나의 장소들, 들르는 순서대로 */
	public InputStream getRecomCourseDetail(String code) {
		return get("/recom/detail", "code", code);
	}
}
