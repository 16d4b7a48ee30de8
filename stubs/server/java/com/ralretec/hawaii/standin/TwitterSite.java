package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for Twitter (api.twitter.com) as twitter4j-core 2.1.12 calls it by default, for TwitterUtil,
 * SNSnEmailShared and the real-time write screen: xAuth POST /oauth/access_token (over https, which twitter4j
 * makes of its access-token URL) issues a token for a user name and password (a name keeps the password it first
 * signed in with); with that token, POST /1/statuses/update.json (403 for the same status twice),
 * /1/friendships/create.json?screen_name= and /1/direct_messages/new.json answer the JSON twitter4j parses. A status
 * carrying the app's hash tag goes to the CMS stand-in's real-time feed (CmsSite.addRealTimePost), as the real board
 * collected such posts, under the theme of its #T<code> tag and with the uploaded photo it names.
 * Known accounts come from data file twitter.txt. No signatures are checked.
 */
final class TwitterSite implements StandInServer.Site {

	private static final Pattern TOKEN = Pattern.compile("oauth_token=\"([^\"]*)\"");
	private static final Pattern THEME = Pattern.compile("(?:^|\\s)#T(\\d+)\\b");

	/** Accounts by lower-case screen name: id, screen name, name, description. */
	private final Map<String, String[]> users = new ConcurrentHashMap<String, String[]>();
	private final Map<String, String> passwords = new ConcurrentHashMap<String, String>();
	private final Map<String, String[]> tokens = new ConcurrentHashMap<String, String[]>();
	private final Map<String, Set<String>> statuses = new ConcurrentHashMap<String, Set<String>>();
	private final AtomicLong ids = new AtomicLong(900000);

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if (users.isEmpty()) {
			for (String[] user : StandInData.rows("twitter.txt")) {
				users.put(user[1].toLowerCase(Locale.ROOT), user);
			}
		}
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = StandInServer.params(exchange);
		if (path.equals("/oauth/access_token")) {
			String name = params.get("x_auth_username"), password = params.get("x_auth_password");
			if (name == null || name.isEmpty() || password == null || password.isEmpty()
					|| !password.equals(passwords.computeIfAbsent(name.toLowerCase(Locale.ROOT), k -> password))) {
				error(exchange, 401, path, "Invalid user name or password");
				return;
			}
			String[] user = users.computeIfAbsent(name.toLowerCase(Locale.ROOT),
					k -> new String[] { String.valueOf(ids.incrementAndGet()), name, name, "" });
			String token = user[0] + "-" + Long.toHexString(Double.doubleToLongBits(Math.random()));
			tokens.put(token, user);
			StandInServer.sendText(exchange, "text/plain", "oauth_token=" + token + "&oauth_token_secret="
					+ Long.toHexString(Double.doubleToLongBits(Math.random())) + "&user_id=" + user[0] + "&screen_name="
					+ user[1] + "&x_auth_expires=0");
			return;
		}
		String authorization = exchange.getRequestHeaders().getFirst("Authorization");
		Matcher token = TOKEN.matcher(authorization == null ? "" : authorization);
		String[] me = token.find() ? tokens.get(token.group(1)) : null;
		if (me == null) {
			error(exchange, 401, path, "Could not authenticate with OAuth.");
		} else if (path.equals("/1/statuses/update.json")) {
			String text = params.get("status");
			if (text == null || text.isEmpty()) {
				error(exchange, 403, path, "Status is missing.");
			} else if (!statuses.computeIfAbsent(me[0], k -> new HashSet<String>()).add(text)) {
				error(exchange, 403, path, "Status is a duplicate.");
			} else {
				// the real-time board collects the statuses that carry the app's hash tag, filed under their #T theme
				// code, with the photo whose uploaded name the status holds
				String id = String.valueOf(ids.incrementAndGet()), photo = null;
				Matcher theme = THEME.matcher(text);
				for (String word : text.split("\\s+")) {
					photo = UploadSite.file(word) != null ? UploadSite.URL + word : photo;
				}
				CmsSite.addRealTimePost(theme.find() ? Integer.parseInt(theme.group(1)) : 0, id, me[1], text, photo);
				json(exchange, "{\"id\":" + id + ",\"text\":" + StandInData.json(text)
						+ ",\"source\":\"web\",\"created_at\":\"" + now() + "\",\"truncated\":false,\"favorited\":false,"
						+ "\"retweet_count\":0,\"retweeted\":false,\"user\":" + user(me) + "}");
			}
		} else if (path.equals("/1/friendships/create.json") || path.equals("/1/direct_messages/new.json")) {
			String name = String.valueOf(params.get("screen_name"));
			String[] other = users.get(name.toLowerCase(Locale.ROOT));
			if (other == null) {
				error(exchange, 404, path, "Not found");
			} else if (path.contains("friendships")) {
				json(exchange, user(other));
			} else {
				json(exchange, "{\"id\":" + ids.incrementAndGet() + ",\"text\":"
						+ StandInData.json(String.valueOf(params.get("text"))) + ",\"sender_id\":" + me[0]
						+ ",\"recipient_id\":" + other[0] + ",\"created_at\":\"" + now() + "\",\"sender_screen_name\":"
						+ StandInData.json(me[1]) + ",\"recipient_screen_name\":" + StandInData.json(other[1])
						+ ",\"sender\":" + user(me) + ",\"recipient\":" + user(other) + "}");
			}
		} else {
			error(exchange, 404, path, "Not found");
		}
	}

	private static String user(String[] user) {
		return "{\"id\":" + user[0] + ",\"screen_name\":" + StandInData.json(user[1]) + ",\"name\":"
				+ StandInData.json(user[2]) + ",\"description\":" + StandInData.json(user[3]) + ",\"protected\":false,"
				+ "\"followers_count\":0,\"friends_count\":0,\"statuses_count\":0,\"created_at\":\"" + now() + "\"}";
	}

	private static String now() {
		SimpleDateFormat format = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return format.format(new Date());
	}

	private static void json(HttpExchange exchange, String json) throws IOException {
		StandInServer.sendText(exchange, "application/json", json);
	}

	private static void error(HttpExchange exchange, int status, String path, String message) throws IOException {
		StandInServer.send(exchange, status, "application/json; charset=utf-8",
				("{\"request\":" + StandInData.json(path) + ",\"error\":" + StandInData.json(message) + "}")
						.getBytes(StandardCharsets.UTF_8));
	}
}
