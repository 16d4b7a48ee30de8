package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executor;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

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

	/** The hosts the https side answers for. */
	private static final String[] TLS_HOSTS = { "api.twitter.com" };
	private static final Map<String, Site> SITES = new HashMap<String, Site>();
	private static HttpServer server;

	static {
		// each stand-in registers its host names here
		register(new CmsSite(), "cms.travel-server.example");
		register(new NoticeSite(), "notice.travel-server.example");
		register(new AdSite(), "data.example", "ads.example");
		register(new SpecialGoodsSite(), "mwebservice.travel.example");
		register(new UploadSite(), "upload.example");
		register(new YoutubeSite(), "gdata.youtube.com");
		register(new TwitterSite(), "api.twitter.com");
	}

	private StandInServer() {
	}

	public static void register(Site site, String... hosts) {
		for (String host : hosts) {
			SITES.put(host, site);
		}
	}

	/**
	 * Starts the server once; later calls do nothing. Each Robolectric sandbox has its own copy of this class (and of
	 * the sites' state): the copy that calls start() while another copy serves takes the ports over, so the sites
	 * that answer are always those of the test that runs.
	 */
	public static synchronized void start() throws IOException {
		Properties jvm = System.getProperties();
		if (server != null && jvm.get("standin.server") == server) {
			return;
		}
		for (String key : new String[] { "standin.server", "standin.tls" }) {
			if (jvm.get(key) != null) {
				((HttpServer) jvm.remove(key)).stop(0);
			}
		}
		int port = Integer.getInteger("standin.port", 80);
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
		HttpHandler handler = exchange -> {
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
		};
		Executor executor = java.util.concurrent.Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		});
		server.createContext("/", handler);
		server.setExecutor(executor);
		server.start();
		jvm.put("standin.server", server);
		jvm.put("standin.tls", startTls(handler, executor));
	}

	/**
	 * The same sites over https on 127.0.0.1:443 (or -Dstandin.tlsPort), for twitter4j's xAuth, which always goes
	 * to https://api.twitter.com. The key is made by the JDK's keytool and kept in the temporary folder; this JVM's
	 * default SSL context trusts only its certificate (nothing else is reached over https here).
	 */
	private static HttpServer startTls(HttpHandler handler, Executor executor) throws IOException {
		try {
			File store = new File(System.getProperty("java.io.tmpdir"),
					"standin-tls-" + String.join(",", TLS_HOSTS).hashCode() + ".p12");
			if (!store.exists()) {
				File made = File.createTempFile("standin", ".p12");
				made.delete();
				File keytool = new File(System.getProperty("java.home"), "bin/keytool");
				Process process = new ProcessBuilder(keytool.exists() ? keytool.getPath() : "keytool", "-genkeypair",
						"-alias", "standin", "-keyalg", "EC", "-dname", "CN=" + TLS_HOSTS[0], "-ext",
						"SAN=dns:" + String.join(",dns:", TLS_HOSTS), "-validity", "3650", "-storetype", "PKCS12",
						"-keystore", made.getPath(), "-storepass", "standin").redirectErrorStream(true)
						.redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
				if (process.waitFor() != 0) {
					throw new IOException("keytool failed");
				}
				Files.move(made.toPath(), store.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			KeyStore keys = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(store)) {
				keys.load(in, "standin".toCharArray());
			}
			KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyManagers.init(keys, "standin".toCharArray());
			SSLContext serverContext = SSLContext.getInstance("TLS");
			serverContext.init(keyManagers.getKeyManagers(), null, null);
			KeyStore trusted = KeyStore.getInstance("PKCS12");
			trusted.load(null, null);
			trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
			TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			trustManagers.init(trusted);
			SSLContext clientContext = SSLContext.getInstance("TLS");
			clientContext.init(null, trustManagers.getTrustManagers(), null);
			SSLContext.setDefault(clientContext);
			HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
			HttpsServer tls = HttpsServer.create(
					new InetSocketAddress("127.0.0.1", Integer.getInteger("standin.tlsPort", 443)), 50);
			tls.setHttpsConfigurator(new HttpsConfigurator(serverContext));
			tls.createContext("/", handler);
			tls.setExecutor(executor);
			tls.start();
			return tls;
		} catch (GeneralSecurityException | InterruptedException e) {
			throw new IOException(e);
		}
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
