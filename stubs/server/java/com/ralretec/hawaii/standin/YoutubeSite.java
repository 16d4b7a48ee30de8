package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the YouTube GData feed (gdata.youtube.com) ActivityYoutubeList reads: GET /feeds/api/videos?q=...
 * answers an Atom feed (media:group with the flash media:content, media:thumbnail, yt:duration; gd:rating,
 * yt:statistics) of the videos of data file youtube.txt by the author asked for whose title, description or author
 * hold every word of q, from the start-index-th (1 = the first), at most max-results when asked;
 * GET /thumbnail/<id>.png is a video's placeholder thumbnail (one solid colour).
 */
final class YoutubeSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/feeds/api/videos")) {
			Map<String, String> p = StandInServer.params(exchange);
			String q = p.get("q"), author = p.get("author");
			int first = p.get("start-index") == null ? 1 : Integer.parseInt(p.get("start-index"));
			int max = p.get("max-results") == null ? Integer.MAX_VALUE : Integer.parseInt(p.get("max-results"));
			int n = 0;
			String[] words = q == null ? new String[0] : q.toLowerCase(Locale.ROOT).trim().split("\\s+");
			StringBuilder feed = new StringBuilder("<?xml version='1.0' encoding='UTF-8'?>\n"
					+ "<feed xmlns='http://www.w3.org/2005/Atom' xmlns:media='http://search.yahoo.com/mrss/'"
					+ " xmlns:gd='http://schemas.google.com/g/2005' xmlns:yt='http://gdata.youtube.com/schemas/2007'>\n"
					+ "<title type='text'>YouTube Videos matching query: " + StandInData.xml(q == null ? "" : q)
					+ "</title>\n");
			for (String[] v : StandInData.rows("youtube.txt")) {
				String text = (v[5] + " " + v[6] + " " + v[7]).toLowerCase(Locale.ROOT);
				boolean match = author == null || author.equals(v[5]);
				for (String word : words) {
					match &= text.contains(word);
				}
				if (match && ++n >= first && n - first < max) {
					feed.append("<entry><id>http://gdata.youtube.com/feeds/api/videos/").append(v[0])
							.append("</id><title type='text'>").append(StandInData.xml(v[6]))
							.append("</title><author><name>").append(StandInData.xml(v[5]))
							.append("</name></author><media:group><media:content url='http://www.youtube.com/v/")
							.append(v[0]).append("?f=videos&amp;app=youtube_gdata' type='application/x-shockwave-flash'")
							.append(" medium='video' duration='").append(v[1])
							.append("'/><media:description type='plain'>").append(StandInData.xml(v[7]))
							.append("</media:description><media:thumbnail url='http://gdata.youtube.com/thumbnail/")
							.append(v[0]).append(".png' height='90' width='120'/><yt:duration seconds='").append(v[1])
							.append("'/></media:group><gd:rating average='4.5' max='5' min='1' numRaters='").append(v[2])
							.append("'/><yt:statistics favoriteCount='0' viewCount='").append(v[3]).append("'/></entry>\n");
				}
			}
			StandInServer.sendText(exchange, "application/atom+xml", feed.append("</feed>\n").toString());
			return;
		}
		if (path.startsWith("/thumbnail/") && path.endsWith(".png")) {
			String id = path.substring("/thumbnail/".length(), path.length() - ".png".length());
			for (String[] v : StandInData.rows("youtube.txt")) {
				if (v[0].equals(id)) {
					StandInServer.send(exchange, 200, "image/png", StandInData.png(120, 90, Integer.parseInt(v[4], 16)));
					return;
				}
			}
		}
		StandInServer.send(exchange, 404, "text/plain", new byte[0]);
	}
}
