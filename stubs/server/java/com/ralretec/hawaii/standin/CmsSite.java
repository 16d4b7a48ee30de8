/*
 * Answers each request from static record lists that load() fills once from the data file on first
 * use, always under the class lock that handle and the two public add methods share, so a stored
 * review, post, reply or recommend count is seen by later requests. answer picks a builder by
 * exact path; each builder filters and pages the lists and wraps its DATA elements in the single
 * envelope that reply builds. A path that nothing matches gives a 404, and image paths skip the
 * lock and get a colour derived from the path's hash.
 */
package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the app's CMS (cms.travel-server.example), answering every CMSDataManager request from data file
 * cms-hawaii.txt (format at its top): place lists filtered by city, kind, category and sector, paged, sorted by name
 * or by distance; coupon-only lists; sector counts; place details; review boards (writes kept, refused when a
 * required field is missing); a city's guide lists, guide details; real-time posts with replies and recommend
 * counts; notices and event notices; near search in a box; marker info; whole-sector feeds; recommended schedules
 * and their places;
 * a solid placeholder PNG for every image URL it hands out. Replies have the shape com.ralretec.hawaii.utill.XmlDomParser describes. What is written lives
 * until the server stops. Other stand-ins add real-time posts and replies through addRealTimePost/addRealTimeReply.
 */
public final class CmsSite implements StandInServer.Site {

	private static final String URL = "http://cms.travel-server.example";

	/** One record of the data file: its section name and its fields in file order. */
	private static final class Rec extends LinkedHashMap<String, String> {
		final String type;

		Rec(String type) {
			this.type = type;
		}
	}

	private static Rec settings;
	private static final Map<String, Rec> sectors = new LinkedHashMap<String, Rec>();
	private static final List<Rec> places = new ArrayList<Rec>();
	private static final List<Rec> reviews = new ArrayList<Rec>();
	private static final List<Rec> guides = new ArrayList<Rec>();
	private static final List<Rec> posts = new ArrayList<Rec>();
	private static final List<Rec> replies = new ArrayList<Rec>();
	private static final List<Rec> notices = new ArrayList<Rec>();
	private static final List<Rec> events = new ArrayList<Rec>();
	private static final List<Rec> courses = new ArrayList<Rec>();
	private static final List<Rec> recoms = new ArrayList<Rec>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/image/")) {
			StandInServer.send(exchange, 200, "image/png", png(path));
			return;
		}
		Map<String, String> p = StandInServer.params(exchange);
		String xml;
		synchronized (CmsSite.class) {
			load();
			xml = answer(path, p);
		}
		if (xml == null) {
			StandInServer.send(exchange, 404, "text/plain", ("no CMS page " + path).getBytes(StandardCharsets.UTF_8));
		} else {
			StandInServer.sendText(exchange, "text/xml", xml);
		}
	}

	private static String answer(String path, Map<String, String> p) {
		boolean lodge = path.startsWith("/lodge/") || path.startsWith("/board/lodge/");
		if (path.equals("/travelInfo/list") || path.equals("/lodge/list")) {
			return placeList(p, lodge);
		} else if (path.equals("/travelInfo/sectors") || path.equals("/lodge/sectors")) {
			return sectorCounts(p, lodge);
		} else if (path.equals("/travelInfo/detail") || path.equals("/lodge/detail")) {
			Rec place = place(p.get("code"), lodge);
			return reply(place == null ? 0 : 1, 1, false, place == null ? "" : item(place, true, false), "");
		} else if (path.equals("/travelInfo/all") || path.equals("/lodge/all")) {
			return allDetail(p, lodge);
		} else if (path.equals("/board/travelInfo/list") || path.equals("/board/lodge/list")) {
			return board(p);
		} else if (path.equals("/board/travelInfo/write") || path.equals("/board/lodge/write")) {
			return writeReview(p, lodge);
		} else if (path.equals("/guide/list")) {
			return guideList(p);
		} else if (path.equals("/guide/detail")) {
			return guideDetail(p.get("code"));
		} else if (path.equals("/olleh/list")) {
			return page(courses, p, 10, false);
		} else if (path.equals("/realtime/list")) {
			return realTimeList(p);
		} else if (path.equals("/realtime/reply")) {
			return realTimeReplies(p.get("memo_id"));
		} else if (path.equals("/realtime/recommend")) {
			Rec post = post(p.get("memo_id"));
			if (post != null) {
				post.put("recommend", String.valueOf(number(post.get("recommend"), 0) + 1));
			}
			return result(post != null, post != null ? null : "memo_id");
		} else if (path.equals("/notice/list")) {
			return page(notices, p, 20, true);
		} else if (path.equals("/notice/event")) {
			StringBuilder items = new StringBuilder();
			for (Rec event : events) {
				Rec out = new Rec("event");
				out.putAll(event);
				if ("Y".equals(out.remove("IMAGE"))) {
					out.put("FILE_NAME", URL + "/image/event_" + event.get("SEQ_ID") + ".png");
				}
				items.append(record(out, "SEQ_ID", "NOTICE_TYPE"));
			}
			return reply(events.size(), 1, false, items.toString(), "");
		} else if (path.equals("/near/search")) {
			return nearSearch(p);
		} else if (path.equals("/marker/info") || path.equals("/marker/lodge")) {
			Rec place = place(p.get("code"), path.endsWith("lodge") ? Boolean.TRUE : null);
			return reply(place == null ? 0 : 1, 1, false, place == null ? "" : item(place, false, false), "");
		} else if (path.equals("/recom/list") || path.equals("/recom/detail")) {
			return recom(p.get("code"));
		}
		return memberSearchReply(path, p);
	}

	/** The recommended schedules (code null), or the places of one schedule in visiting order. */
	private static String recom(String code) {
		StringBuilder items = new StringBuilder();
		int n = 0;
		for (Rec recom : recoms) {
			if (code == null) {
				Rec out = new Rec("recom");
				out.putAll(recom);
				out.remove("PLACES");
				items.append(record(out, "CODE"));
				n++;
			} else if (recom.get("CODE").equals(code)) {
				for (String placeCode : recom.get("PLACES").split(",")) {
					items.append(item(place(placeCode, null), false, false));
					n++;
				}
			}
		}
		return reply(n, 1, false, items.toString(), "");
	}

	// ---------------------------------------------------------------- places

	/** A page of places of one kind: filters, category counts of the filtered set (any category), sort, paging. */
	private static String placeList(Map<String, String> p, boolean lodge) {
		List<Rec> found = new ArrayList<Rec>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		List<String> categories = list(p.get("category"));
		for (Rec place : places) {
			if (isLodge(place) == lodge && inCities(place, p) && (lodge || inList(type(place), p.get("type")))
					&& (!"Y".equals(p.get("coupon")) || place.containsKey("COUPON.CODE"))
					&& inSector(place, p.get("sector"))) {
				Integer n = counts.get(category(place));
				counts.put(category(place), n == null ? 1 : n + 1);
				if (categories == null || categories.contains(category(place))) {
					found.add(place);
				}
			}
		}
		double[] from = position(p, lodge);
		if ("DISTANCE".equals(p.get("order")) && from != null) {
			final double[] at = from;
			Collections.sort(found, new Comparator<Rec>() {
				public int compare(Rec a, Rec b) {
					return Double.compare(distance(at, a), distance(at, b));
				}
			});
		} else {
			sortByName(found);
		}
		int size = number(settings.get("PAGE_SIZE"), 5), page = Math.max(1, number(p.get("page"), 1));
		StringBuilder items = new StringBuilder();
		for (int i = (page - 1) * size; i < found.size() && i < page * size; i++) {
			items.append(item(found.get(i), false, false));
		}
		StringBuilder cats = new StringBuilder();
		for (String code : counts.keySet()) {
			cats.append("<DATA CODE=\"").append(code).append("\" CNT=\"").append(counts.get(code)).append("\"/>");
		}
		return reply(found.size(), page, page * size < found.size(), items.toString(), cats.toString());
	}

	/**
	 * The places of one kind per sector of the asked cities (SECTOR_NAME, CONTENT_CNT). The coupon counts name a sector
	 * by its display name (GetCouponSectorCount matches them with CmsDataSet.HANA_TOUR_DATA_MANAGER_Sector).
	 */
	private static String sectorCounts(Map<String, String> p, boolean lodge) {
		StringBuilder items = new StringBuilder();
		int total = 0;
		for (Rec sector : sectors.values()) {
			if (!inList(sector.get("CITY"), p.get("city"))) {
				continue;
			}
			int n = 0;
			for (Rec place : places) {
				if (isLodge(place) == lodge && sector.get("NAME").equals(place.get("SECTOR"))
						&& (lodge || inList(type(place), p.get("type")))
						&& (!"Y".equals(p.get("coupon")) || place.containsKey("COUPON.CODE"))) {
					n++;
				}
			}
			String name = sector.get("Y".equals(p.get("coupon")) ? "DISPLAY" : "NAME");
			items.append("<DATA><SECTOR_NAME>").append(name).append("</SECTOR_NAME><CONTENT_CNT>").append(n)
					.append("</CONTENT_CNT></DATA>");
			total += n;
		}
		return reply(total, 1, false, items.toString(), "");
	}

	/** Whole-sector feed for downloads: every place of the kind (and types or categories) in the sector. */
	private static String allDetail(Map<String, String> p, boolean lodge) {
		List<Rec> found = new ArrayList<Rec>();
		for (Rec place : places) {
			if (isLodge(place) == lodge && inList(lodge ? category(place) : type(place), p.get(lodge ? "category" : "type"))
					&& inSector(place, p.get("sector"))) {
				found.add(place);
			}
		}
		sortByName(found);
		boolean detail = "Y".equals(p.get("detail"));
		StringBuilder items = new StringBuilder();
		for (Rec place : found) {
			items.append(item(place, detail, detail));
		}
		return reply(found.size(), 1, false, items.toString(), "");
	}

	private static String nearSearch(Map<String, String> p) {
		double lat1 = Double.parseDouble(p.get("lat1")), lat2 = Double.parseDouble(p.get("lat2"));
		double lng1 = Double.parseDouble(p.get("lng1")), lng2 = Double.parseDouble(p.get("lng2"));
		StringBuilder items = new StringBuilder();
		int n = 0;
		for (Rec place : places) {
			double lat = Double.parseDouble(place.get("COORDINATE_LATITUDE"));
			double lon = Double.parseDouble(place.get("COORDINATE_LONGITUDE"));
			if (inList(type(place), p.get("category")) && lat >= lat1 && lat <= lat2 && lon >= lng1 && lon <= lng2) {
				items.append("<DATA CODE=\"").append(place.get("CODE")).append("\"><MAIN_VIEW_TYPE>").append(type(place))
						.append("</MAIN_VIEW_TYPE><NAME>").append(xml(place.get("NAME"))).append("</NAME>")
						.append("<COORDINATE_LATITUDE>").append(lat).append("</COORDINATE_LATITUDE><COORDINATE_LONGITUDE>")
						.append(lon).append("</COORDINATE_LONGITUDE></DATA>");
				n++;
			}
		}
		return reply(n, 1, false, items.toString(), "");
	}

	/**
	 * One place as a DATA element: its fields (SECTOR too), category, type, first image and coupon code; with lists its
	 * images, coupon and the lodge lists (INTRO_LIST ...); with reviews its board.
	 */
	private static String item(Rec place, boolean lists, boolean withReviews) {
		StringBuilder out = new StringBuilder("<DATA CODE=\"").append(place.get("CODE")).append("\" DATETIME=\"")
				.append(settings.get("DATETIME")).append("\">");
		leaf(out, "CATEGORY_CODE", category(place));
		leaf(out, "MAIN_VIEW_TYPE", type(place));
		for (Map.Entry<String, String> field : place.entrySet()) {
			if (!field.getKey().contains(".") && !Arrays.asList("CODE", "IMAGES").contains(field.getKey())) {
				leaf(out, field.getKey(), field.getValue());
			}
		}
		int images = number(place.get("IMAGES"), 0);
		if (images > 0) {
			leaf(out, "MULTIMEDIA_URL", image(place.get("CODE"), 0));
		}
		if (place.containsKey("COUPON.CODE")) {
			leaf(out, "COUPON_CODE", place.get("COUPON.CODE"));
		}
		if (lists) {
			out.append("<MULTIMEDIA_LIST>");
			for (int i = 0; i < images; i++) {
				out.append("<DATA URL=\"").append(image(place.get("CODE"), i)).append("\"/>");
			}
			out.append("</MULTIMEDIA_LIST><COUPON_LIST>");
			if (place.containsKey("COUPON.CODE")) {
				out.append("<DATA CODE=\"").append(place.get("COUPON.CODE")).append("\" START_DAY=\"")
						.append(place.get("COUPON.START_DAY")).append("\" END_DAY=\"").append(place.get("COUPON.END_DAY"))
						.append("\">");
				leaf(out, "TITLE", place.get("COUPON.TITLE"));
				leaf(out, "CONTENT", place.get("COUPON.CONTENT"));
				if ("Y".equals(place.get("COUPON.BARCODE"))) {
					leaf(out, "MULTIMEDIA_URL", URL + "/image/barcode_" + place.get("COUPON.CODE") + ".png");
				}
				out.append("</DATA>");
			}
			out.append("</COUPON_LIST>");
			for (String list : new String[] { "INTRO_LIST", "PATH_LIST", "ROOM_INFO_LIST", "FAC_INFO_LIST" }) {
				StringBuilder children = new StringBuilder();
				for (Map.Entry<String, String> field : place.entrySet()) {
					if (field.getKey().startsWith(list + ".")) {
						leaf(children, field.getKey().substring(list.length() + 1), field.getValue());
					}
				}
				if (children.length() > 0) {
					out.append('<').append(list).append('>').append(children).append("</").append(list).append('>');
				}
			}
		}
		if (withReviews) {
			out.append("<BOARD_LIST>");
			for (Rec review : reviewsOf(place.get("CODE"))) {
				out.append(review(review));
			}
			out.append("</BOARD_LIST>");
		}
		return out.append("</DATA>").toString();
	}

	/** The place with this code; lodge TRUE or FALSE asks for that kind only, null for any. */
	private static Rec place(String code, Boolean lodge) {
		for (Rec place : places) {
			if (place.get("CODE").equals(code) && (lodge == null || isLodge(place) == lodge)) {
				return place;
			}
		}
		return null;
	}

	private static boolean isLodge(Rec place) {
		return type(place).equals("H");
	}

	/** The type: the code's letters (CE010001 -> CE, H010001 -> H). */
	private static String type(Rec place) {
		return place.get("CODE").replaceAll("[0-9]+$", "");
	}

	/** The category: the code without its 4-digit number (CE010001 -> CE01). */
	private static String category(Rec place) {
		String code = place.get("CODE");
		return code.substring(0, code.length() - 4);
	}

	private static boolean inCities(Rec place, Map<String, String> p) {
		Rec sector = sectors.get(place.get("SECTOR"));
		return sector != null && inList(sector.get("CITY"), p.get("city"));
	}

	private static boolean inSector(Rec place, String sector) {
		return sector == null || sector.isEmpty() || place.get("SECTOR").equalsIgnoreCase(sector);
	}

	/** The position distances are measured from: the lodge list's lbs "lat,lon", else lat and lon. */
	private static double[] position(Map<String, String> p, boolean lodge) {
		try {
			if (lodge && p.get("lbs") != null) {
				String[] at = p.get("lbs").split(",");
				return new double[] { Double.parseDouble(at[0]), Double.parseDouble(at[1]) };
			}
			return new double[] { Double.parseDouble(p.get("lat")), Double.parseDouble(p.get("lon")) };
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** Great-circle distance in metres. */
	private static double distance(double[] from, Rec place) {
		double lat1 = Math.toRadians(from[0]), lat2 = Math.toRadians(Double.parseDouble(place.get("COORDINATE_LATITUDE")));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(place.get("COORDINATE_LONGITUDE")) - from[1]);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	private static void sortByName(List<Rec> list) {
		Collections.sort(list, new Comparator<Rec>() {
			public int compare(Rec a, Rec b) {
				return a.get("NAME").compareTo(b.get("NAME"));
			}
		});
	}

	// ---------------------------------------------------------------- review boards

	private static List<Rec> reviewsOf(String code) {
		List<Rec> list = new ArrayList<Rec>();
		for (Rec review : reviews) {
			if (review.get("PLACE").equals(code)) {
				list.add(0, review); // newest first
			}
		}
		return list;
	}

	private static String board(Map<String, String> p) {
		List<Rec> list = reviewsOf(p.get("code"));
		int count = Math.max(1, number(p.get("count"), 20)), page = Math.max(1, number(p.get("page"), 1));
		StringBuilder items = new StringBuilder();
		for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
			items.append(review(list.get(i)));
		}
		return reply(list.size(), page, page * count < list.size(), items.toString(), "");
	}

	/** A review with its points' average (POINT_AVG, one decimal). */
	private static String review(Rec review) {
		double sum = 0;
		int n = 0;
		for (Map.Entry<String, String> field : review.entrySet()) {
			if (field.getKey().startsWith("POINT") && !field.getValue().isEmpty()) {
				sum += Double.parseDouble(field.getValue());
				n++;
			}
		}
		Rec out = new Rec("review");
		out.putAll(review);
		out.remove("PLACE");
		out.put("POINT_AVG", String.format(Locale.US, "%.1f", n == 0 ? 0 : sum / n));
		return record(out, "SEQ", "REG_DATE");
	}

	/** Stores a review of an existing place of the board's kind with its text and first point. */
	private static String writeReview(Map<String, String> p, boolean lodge) {
		String missing = null;
		if (place(p.get("code"), lodge) == null) {
			missing = "code";
		} else if (lodge && !settings.get("LODGE_BOARD").equals(p.get("board"))) {
			missing = "board";
		} else if (empty(p.get("CONTENT"))) {
			missing = "CONTENT";
		} else if (empty(p.get("POINT1"))) {
			missing = "POINT1";
		}
		if (missing == null) {
			Rec review = new Rec("review");
			review.put("SEQ", String.valueOf(reviews.size() + 1));
			review.put("REG_DATE", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
			review.put("PLACE", p.get("code"));
			for (String field : new String[] { "MID", "NAME", "TITLE", "CONTENT", "FILE_NAME" }) {
				review.put(field, p.get(field) == null ? "" : p.get(field));
			}
			for (int i = 1; p.containsKey("POINT" + i); i++) {
				review.put("POINT" + i, p.get("POINT" + i));
			}
			reviews.add(review);
		}
		return result(missing == null, missing);
	}

	// ---------------------------------------------------------------- guides

	private static String guideList(Map<String, String> p) {
		List<Rec> found = new ArrayList<Rec>();
		Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
		String city = inList(settings.get("AREA_CODE"), p.get("city")) ? settings.get("GUIDE_CITY") : null;
		for (Rec guide : guides) {
			String code = guide.get("CODE");
			if (code.substring(4, 8).equals(city) && inList(code.substring(0, 2), p.get("lcat"))
					&& inList(code.substring(0, 4), p.get("mcat"))) {
				found.add(guide);
				Integer n = counts.get(code.substring(0, 4));
				counts.put(code.substring(0, 4), n == null ? 1 : n + 1);
			}
		}
		int count = Math.max(1, number(p.get("count"), 20)), page = Math.max(1, number(p.get("page"), 1));
		StringBuilder items = new StringBuilder();
		for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
			Rec guide = found.get(i);
			items.append("<DATA CODE=\"").append(guide.get("CODE")).append("\" MCAT=\"")
					.append(guide.get("CODE").substring(0, 4)).append("\">");
			leaf(items, "TITLE", guide.get("TITLE"));
			leaf(items, "SUB_TITLE", guide.get("SUB_TITLE"));
			if ("Y".equals(p.get("mcat_name"))) {
				leaf(items, "MCAT_NAME", guide.get("MCAT_NAME"));
			}
			items.append("</DATA>");
		}
		StringBuilder cats = new StringBuilder();
		for (String code : counts.keySet()) {
			cats.append("<DATA CODE=\"").append(code).append("\" CNT=\"").append(counts.get(code)).append("\"/>");
		}
		return reply(found.size(), page, page * count < found.size(), items.toString(), cats.toString());
	}

	private static String guideDetail(String code) {
		for (Rec guide : guides) {
			if (guide.get("CODE").equals(code)) {
				StringBuilder item = new StringBuilder("<DATA CODE=\"").append(code).append("\">");
				for (String field : new String[] { "TITLE", "SUB_TITLE", "DESCRIPTION" }) {
					leaf(item, field, guide.get(field));
				}
				item.append("<MULTIMEDIA_LIST>");
				for (int i = 0; i < number(guide.get("IMAGES"), 0); i++) {
					item.append("<DATA URL=\"").append(image(code, i)).append("\"/>");
				}
				return reply(1, 1, false, item.append("</MULTIMEDIA_LIST></DATA>").toString(), "");
			}
		}
		return reply(0, 1, false, "", "");
	}

	// ---------------------------------------------------------------- real-time board

	/**
	 * Adds a post to the real-time feed when its text carries the app's hash tag (for Twitter statuses); theme is a
	 * real-time theme code (4, 13, 2; 0 = none, shown under "all"). Returns its memo_id, or null when left out.
	 */
	public static String addRealTimePost(int theme, String twtId, String scrName, String content,
			String imgPath) {
		synchronized (CmsSite.class) {
			load();
			if (content == null || !content.contains(settings.get("HASH_TAG"))) {
				return null;
			}
			int memoId = 0;
			for (Rec post : posts) {
				memoId = Math.max(memoId, number(post.get("memo_id"), 0));
			}
			Rec post = new Rec("post");
			post.put("memo_id", String.valueOf(memoId + 1));
			post.put("twt_id", twtId);
			post.put("memo_type", String.valueOf(theme));
			post.put("scr_name", scrName);
			post.put("content", content);
			post.put("date", new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.US).format(new Date()));
			post.put("source", "twitter");
			post.put("recommend", "0");
			if (imgPath != null) {
				post.put("img_path", imgPath);
			}
			posts.add(post);
			return post.get("memo_id");
		}
	}

	/** Adds a reply (parent "0" or the comment_id it answers) to a post; returns its comment_id, or null. */
	public static String addRealTimeReply(String memoId, String parent, String name, String content) {
		synchronized (CmsSite.class) {
			load();
			if (post(memoId) == null || content == null || content.isEmpty()) {
				return null;
			}
			int commentId = 0;
			for (Rec reply : replies) {
				commentId = Math.max(commentId, number(reply.get("comment_id"), 0));
			}
			Rec reply = new Rec("reply");
			reply.put("memo_id", memoId);
			reply.put("comment_id", String.valueOf(commentId + 1));
			reply.put("comment_parent", parent == null ? "0" : parent);
			reply.put("memo_name", name == null ? "" : name);
			reply.put("comment_content", content);
			reply.put("comment_date", String.valueOf(System.currentTimeMillis() / 1000));
			replies.add(reply);
			return reply.get("comment_id");
		}
	}

	private static Rec post(String memoId) {
		for (Rec post : posts) {
			if (post.get("memo_id").equals(memoId)) {
				return post;
			}
		}
		return null;
	}

	/** Posts of a theme (0 = every theme), newest first, count a page. */
	private static String realTimeList(Map<String, String> p) {
		int theme = number(p.get("theme"), 0);
		List<Rec> found = new ArrayList<Rec>();
		for (Rec post : posts) {
			if (theme == 0 || number(post.get("memo_type"), 0) == theme) {
				found.add(0, post);
			}
		}
		int count = Math.max(1, number(p.get("count"), 20)), page = Math.max(1, number(p.get("page"), 1));
		StringBuilder items = new StringBuilder();
		for (int i = (page - 1) * count; i < found.size() && i < page * count; i++) {
			Rec post = found.get(i);
			Rec out = new Rec("post");
			out.putAll(post);
			String memoId = post.get("memo_id"), scr = post.get("scr_name");
			if ("Y".equals(out.remove("IMAGE"))) {
				out.put("img_path", URL + "/image/rt_" + memoId + ".png");
			}
			if (out.get("img_path") != null) {
				out.put("thumb_img_path", out.get("img_path"));
				out.put("mini_img_path", out.get("img_path"));
			}
			out.put("usr_img", URL + "/image/user_" + scr + ".png");
			out.put("twt_link", "http://twitter.com/" + scr + "/status/" + post.get("twt_id"));
			out.put("area_code", settings.get("AREA_CODE"));
			int replyCount = 0;
			for (Rec reply : replies) {
				if (reply.get("memo_id").equals(memoId)) {
					replyCount++;
				}
			}
			out.put("reply_count", String.valueOf(replyCount));
			items.append(record(out));
		}
		return reply(found.size(), page, page * count < found.size(), items.toString(), "");
	}

	private static String realTimeReplies(String memoId) {
		StringBuilder items = new StringBuilder();
		int n = 0;
		for (Rec reply : replies) {
			if (reply.get("memo_id").equals(memoId)) {
				items.append(record(reply));
				n++;
			}
		}
		return reply(n, 1, false, items.toString(), "");
	}

	// ---------------------------------------------------------------- replies

	/** A page of records, newest (last in the file) first when newestFirst. */
	private static String page(List<Rec> records, Map<String, String> p, int defaultCount, boolean newestFirst) {
		List<Rec> list = new ArrayList<Rec>(records);
		if (newestFirst) {
			Collections.reverse(list);
		}
		int count = Math.max(1, number(p.get("count"), defaultCount)), page = Math.max(1, number(p.get("page"), 1));
		StringBuilder items = new StringBuilder();
		for (int i = (page - 1) * count; i < list.size() && i < page * count; i++) {
			items.append(record(list.get(i), "CODE"));
		}
		return reply(list.size(), page, page * count < list.size(), items.toString(), "");
	}

	/** A record as a DATA element: the named fields as attributes, the others as child elements. */
	private static String record(Rec rec, String... attributes) {
		StringBuilder out = new StringBuilder("<DATA");
		List<String> attrs = Arrays.asList(attributes);
		for (String name : attributes) {
			if (rec.get(name) != null) {
				out.append(' ').append(name).append("=\"").append(xml(rec.get(name))).append('"');
			}
		}
		out.append('>');
		for (Map.Entry<String, String> field : rec.entrySet()) {
			if (!attrs.contains(field.getKey())) {
				leaf(out, field.getKey(), field.getValue());
			}
		}
		return out.append("</DATA>").toString();
	}

	private static String result(boolean ok, String missing) {
		StringBuilder item = new StringBuilder("<DATA>");
		leaf(item, "RESULT_MSG", ok ? "OK" : "FAIL");
		if (!ok) {
			leaf(item, "RESULT_REASON", missing);
		}
		return reply(1, 1, false, item.append("</DATA>").toString(), "");
	}

	/** The reply document (see XmlDomParser). */
	private static String reply(int total, int page, boolean nextPage, String items, String categories) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<root><HEADER><RESULT_TYPE>S</RESULT_TYPE><RESULT_DATA_TOTAL>"
				+ total + "</RESULT_DATA_TOTAL></HEADER><RESULT_INFO><DATA_LIST NEXTPAGE=\"" + (nextPage ? "Y" : "N")
				+ "\" PAGE=\"" + page + "\">" + items + "</DATA_LIST><CATEGORY_LIST>" + categories
				+ "</CATEGORY_LIST></RESULT_INFO></root>";
	}

	private static void leaf(StringBuilder out, String name, String text) {
		if (text != null) {
			out.append('<').append(name).append('>').append(xml(text)).append("</").append(name).append('>');
		}
	}

	private static String xml(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private static String image(String code, int i) {
		return URL + "/image/" + code + "_" + i + ".png";
	}

	/** Whether value is one of a comma list; a list that was not sent lets everything through. */
	private static boolean inList(String value, String commaList) {
		return commaList == null || list(commaList).contains(value);
	}

	private static List<String> list(String commaList) {
		return commaList == null ? null : Arrays.asList(commaList.split(","));
	}

	private static boolean empty(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static int number(String s, int otherwise) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	// ---------------------------------------------------------------- data file and images

	private static void load() {
		if (settings != null) {
			return;
		}
		String text;
		try {
			text = StandInServer.data("cms-hawaii.txt");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		List<Rec> sectorList = new ArrayList<Rec>();
		Map<String, List<Rec>> lists = new LinkedHashMap<String, List<Rec>>();
		lists.put("sector", sectorList);
		lists.put("place", places);
		lists.put("review", reviews);
		lists.put("guide", guides);
		lists.put("post", posts);
		lists.put("reply", replies);
		lists.put("notice", notices);
		lists.put("event", events);
		lists.put("course", courses);
		lists.put("recom", recoms);
		Rec rec = null;
		for (String line : text.split("\r?\n")) {
			line = line.trim();
			if (line.isEmpty() || line.startsWith("#")) {
				continue;
			}
			if (line.startsWith("[")) {
				rec = new Rec(line.substring(1, line.length() - 1));
				if (rec.type.equals("cms")) {
					settings = rec;
				} else {
					lists.get(rec.type).add(rec);
				}
			} else {
				int eq = line.indexOf('=');
				rec.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
			}
		}
		for (Rec sector : sectorList) {
			sectors.put(sector.get("NAME"), sector);
		}
		for (int i = 0; i < reviews.size(); i++) {
			reviews.get(i).put("SEQ", String.valueOf(i + 1));
		}
	}

	/** A 160 x 120 PNG of one colour, the colour taken from the image's name. */
	private static byte[] png(String name) throws IOException {
		return StandInData.png(160, 120, (name.hashCode() & 0x7f7f7f) | 0x404040);
	}

	/**
	 * Sign-in (any account with an id and a password: the member is the id), search of places by a word of their name
	 * (every kind, unpaged), and a reply written on a real-time post. null for any other path.
	 */
	private static String memberSearchReply(String path, Map<String, String> p) {
		if (path.equals("/member/login")) {
			String id = p.get("id"), pw = p.get("pw");
			if (id == null || id.isEmpty() || pw == null || pw.isEmpty()) {
				return result(false, id == null || id.isEmpty() ? "id" : "pw");
			}
			StringBuilder item = new StringBuilder("<DATA>");
			leaf(item, "RESULT_MSG", "OK");
			leaf(item, "USER_MID", id);
			leaf(item, "USER_NAME", id);
			return reply(1, 1, false, item.append("</DATA>").toString(), "");
		} else if (path.equals("/search")) {
			String word = p.get("word") == null ? "" : p.get("word").trim().toLowerCase(Locale.ROOT);
			StringBuilder items = new StringBuilder();
			int n = 0;
			for (Rec place : places) {
				if (!word.isEmpty() && place.get("NAME").toLowerCase(Locale.ROOT).contains(word)) {
					items.append(item(place, false, false));
					n++;
				}
			}
			return reply(n, 1, false, items.toString(), "");
		} else if (path.equals("/realtime/reply/write")) {
			for (String field : new String[] { "name", "email", "content" }) {
				if (p.get(field) == null || p.get(field).trim().isEmpty()) {
					return result(false, field);
				}
			}
			String id = addRealTimeReply(p.get("memo_id"), p.get("comment_parent"), p.get("name"), p.get("content"));
			return result(id != null, "memo_id");
		}
		return null;
	}
}
