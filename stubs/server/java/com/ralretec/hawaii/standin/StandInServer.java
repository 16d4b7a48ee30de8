package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the servers the app calls (the CMS, the notice server, ads, special goods, photo upload, the
 * YouTube feed, Twitter): one HTTP server on 127.0.0.1 (port 80, or -Dstandin.port), started by the tests and the
 * run command. The hosts file stubs/server/hosts points every host the app names at this machine; requests are
 * told apart by their Host header, each host answered by its own Site. Data comes from stubs/server/data
 * (on the class path under /standin/). What is written lives until the server stops.
 */
public final class StandInServer {

	/** One stand-in host. */
	public interface Site {
		void handle(HttpExchange exchange) throws IOException;
	}

	private static final Map<String, Site> SITES = new HashMap<String, Site>();
	private static HttpServer server;

	static {
		// each stand-in registers its host names here
		register(new CmsSite(), "cms.travel-server.example");
	}

	private StandInServer() {
	}

	public static void register(Site site, String... hosts) {
		for (String host : hosts) {
			SITES.put(host, site);
		}
	}

	/** Starts the server once for this JVM; later calls do nothing. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		int port = Integer.getInteger("standin.port", 80);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		server.createContext("/", exchange -> {
			try {
				String host = exchange.getRequestHeaders().getFirst("Host");
				host = host == null ? "" : host.replaceFirst(":\\d+$", "").toLowerCase();
				Site site = SITES.get(host);
				if (site == null) {
					send(exchange, 404, "text/plain", ("no stand-in for " + host).getBytes(StandardCharsets.UTF_8));
				} else {
					site.handle(exchange);
				}
			} catch (RuntimeException | IOException e) {
				e.printStackTrace();
				send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} finally {
				exchange.close();
			}
		});
		server.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
	}

	public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
	}

	public static void sendText(HttpExchange exchange, String contentType, String text) throws IOException {
		send(exchange, 200, contentType + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	public static byte[] readBody(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		exchange.getRequestBody().transferTo(bytes);
		return bytes.toByteArray();
	}

	/** The query's parameters and, for a form POST, the body's, decoded as UTF-8. */
	public static Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new LinkedHashMap<String, String>();
		decode(exchange.getRequestURI().getRawQuery(), params);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if ("POST".equals(exchange.getRequestMethod()) && type != null
				&& type.startsWith("application/x-www-form-urlencoded")) {
			decode(new String(readBody(exchange), StandardCharsets.UTF_8), params);
		}
		return params;
	}

	private static void decode(String query, Map<String, String> into) {
		if (query == null || query.isEmpty()) {
			return;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
	}

	/** A data file of stubs/server/data as text. */
	public static String data(String name) throws IOException {
		try (InputStream in = StandInServer.class.getResourceAsStream("/standin/" + name)) {
			if (in == null) {
				throw new IOException("no data file " + name);
			}
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
