package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the ad service ADImageView calls: data.example serves the ad list of an area
 * (/xml/MobileXml.php and /xml/MobileXmlTstore.php?area=..., articles with idx, url, url_image) from data file
 * ads.txt; ads.example counts clicks (/xml/MobileAdClick.php) and views (/xml/MobileAdView.php) by AdIdx and
 * serves each ad's placeholder image (/image/<idx>.png, one solid colour).
 */
final class AdSite implements StandInServer.Site {

	private final Map<String, Integer> clicks = new ConcurrentHashMap<String, Integer>();
	private final Map<String, Integer> views = new ConcurrentHashMap<String, Integer>();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		if (path.equals("/xml/MobileXml.php") || path.equals("/xml/MobileXmlTstore.php")) {
			StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<adlist>\n");
			for (String[] ad : StandInData.rows("ads.txt")) {
				if (ad[0].equals(params.get("area"))) {
					xml.append("<article><idx>").append(ad[1]).append("</idx><url>").append(StandInData.xml(ad[3]))
							.append("</url><url_image>http://ads.example/image/").append(ad[1])
							.append(".png</url_image></article>\n");
				}
			}
			StandInServer.sendText(exchange, "text/xml", xml.append("</adlist>\n").toString());
		} else if (path.equals("/xml/MobileAdClick.php") || path.equals("/xml/MobileAdView.php")) {
			Map<String, Integer> counts = path.endsWith("Click.php") ? clicks : views;
			StandInServer.sendText(exchange, "text/plain", "OK " + counts.merge(params.get("AdIdx"), 1, Integer::sum));
		} else if (path.startsWith("/image/") && path.endsWith(".png")) {
			String idx = path.substring("/image/".length(), path.length() - ".png".length());
			for (String[] ad : StandInData.rows("ads.txt")) {
				if (ad[1].equals(idx)) {
					StandInServer.send(exchange, 200, "image/png", StandInData.png(480, 75, Integer.parseInt(ad[2], 16)));
					return;
				}
			}
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		} else {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
