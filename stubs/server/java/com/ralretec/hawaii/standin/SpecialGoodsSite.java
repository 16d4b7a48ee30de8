package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the tour agency's special-goods web service (mwebservice.travel.example): POST
 * /cooperation/cooperationWS.asmx/getCPTodaySpecailList with the JSON CMSDataManager.getSpecialGoodsJSONObject
 * builds answers, like an ASMX method, the JSON text XML-escaped inside a string element: HANATOUR, HEADER
 * (RESULT_TYPE, RESULT_DATA_TOTAL) and RESULT.TODAY_SPECAIL_LIST.TODAY_SPECAIL, the goods of data file
 * special_goods.txt for the request's AREA_CODE (one code or a comma list), departing a given number of days
 * from today.
 */
final class SpecialGoodsSite implements StandInServer.Site {

	private static final Pattern AREA = Pattern.compile("\"AREA_CODE\"\\s*:\\s*\"([^\"]*)\"");

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (!exchange.getRequestURI().getPath().equals("/cooperation/cooperationWS.asmx/getCPTodaySpecailList")) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		Matcher area = AREA.matcher(new String(StandInServer.readBody(exchange), StandardCharsets.UTF_8));
		String json;
		if (!area.find()) {
			json = "{\"HANATOUR\":{\"HEADER\":{\"RESULT_TYPE\":\"E\",\"RESULT_DATA_TOTAL\":\"0\",\"RESULT_MSG\":"
					+ StandInData.json("AREA_CODE가 없습니다.") + "}}}";
		} else {
			List<String> areas = Arrays.asList(area.group(1).split(","));
			StringBuilder items = new StringBuilder();
			int count = 0;
			for (String[] goods : StandInData.rows("special_goods.txt")) {
				if (areas.contains(goods[4])) {
					String start = new SimpleDateFormat("yyyyMMdd")
							.format(new Date(System.currentTimeMillis() + Long.parseLong(goods[3]) * 86400000L));
					items.append(count++ == 0 ? "" : ",").append("{\"PKG_CODE\":").append(StandInData.json(goods[0]))
							.append(",\"PKG_NAME\":").append(StandInData.json(goods[1])).append(",\"ADULT_AMT\":")
							.append(StandInData.json(goods[2])).append(",\"START_DATE\":").append(StandInData.json(start))
							.append(",\"AREA_CODE\":").append(StandInData.json(goods[4])).append(",\"PKG_URL\":")
							.append(StandInData.json(goods[5])).append('}');
				}
			}
			json = "{\"HANATOUR\":{\"HEADER\":{\"RESULT_TYPE\":\"S\",\"RESULT_DATA_TOTAL\":\"" + count
					+ "\"},\"RESULT\":{\"TODAY_SPECAIL_LIST\":{\"TODAY_SPECAIL\":[" + items + "]}}}}";
		}
		StandInServer.sendText(exchange, "text/xml", "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<string xmlns=\"http://tempuri.org/\">" + StandInData.xml(json) + "</string>");
	}
}
