package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the review photo upload (upload.example): POST /CmsMobileUpload.asp, multipart with uploadFile0,
 * uploadCount and boardFlag (T travel board, H hotel board), as ActivityMoreEvalWrite and ActivityRealTimeWrite
 * send it. Keeps the file under a new name and answers "OK <name>"; the app writes that name into the review or the
 * tweet. GET /<name> serves the file.
 */
public final class UploadSite implements StandInServer.Site {

	private static final Map<String, byte[]> FILES = new ConcurrentHashMap<String, byte[]>();
	private static final AtomicInteger COUNT = new AtomicInteger();

	static final String URL = "http://upload.example/";

	/** The bytes of an uploaded file, or null. */
	public static byte[] file(String name) {
		return FILES.get(name);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (exchange.getRequestMethod().equals("GET") && file(path.substring(1)) != null) {
			StandInServer.send(exchange, 200, path.endsWith(".png") ? "image/png" : "image/jpeg", file(path.substring(1)));
			return;
		}
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (!path.equals("/CmsMobileUpload.asp") || type == null
				|| !type.contains("boundary=")) {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		// parts as ISO-8859-1 text keep every byte as one char
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim();
		String body = new String(StandInServer.readBody(exchange), StandardCharsets.ISO_8859_1);
		String flag = null, fileName = null;
		byte[] content = null;
		for (String part : body.split(boundary)) {
			int end = part.indexOf("\r\n\r\n");
			if (end < 0) {
				continue;
			}
			String headers = part.substring(0, end);
			String value = part.substring(end + 4, Math.max(end + 4, part.length() - 2)); // less the closing CRLF
			if (headers.contains("name=\"boardFlag\"")) {
				flag = value;
			} else if (headers.contains("name=\"uploadFile0\"") && headers.contains("filename=\"")) {
				String name = headers.substring(headers.indexOf("filename=\"") + 10);
				fileName = name.substring(0, name.indexOf('"'));
				content = value.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		if (content == null || content.length == 0 || !("T".equals(flag) || "H".equals(flag))) {
			StandInServer.sendText(exchange, "text/plain", "FAIL");
			return;
		}
		String stored = flag + System.currentTimeMillis() + "_" + COUNT.incrementAndGet()
				+ (fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')) : ".jpg");
		FILES.put(stored, content);
		StandInServer.sendText(exchange, "text/plain", "OK " + stored);
	}
}
