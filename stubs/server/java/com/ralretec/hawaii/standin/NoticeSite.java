package com.ralretec.hawaii.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;

/**
 * Stand-in for the maker's notice server (notice.travel-server.example): GET /notice/notice.xml answers the
 * system notice of data file notice.xml, read by CheckServerNotice (JOB and NOTI windows, CONTENT).
 */
final class NoticeSite implements StandInServer.Site {

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		if ("/notice/notice.xml".equals(exchange.getRequestURI().getPath())) {
			StandInServer.sendText(exchange, "text/xml", StandInServer.data("notice.xml"));
		} else {
			StandInServer.send(exchange, 404, "text/plain", new byte[0]);
		}
	}
}
