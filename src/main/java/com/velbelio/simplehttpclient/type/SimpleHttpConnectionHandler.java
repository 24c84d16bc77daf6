package com.velbelio.simplehttpclient.type;

import java.net.HttpURLConnection;

/**
 * Holds the still-open connection next to the String body, so the status code and headers come
 * from getConnection(). Closing the connection is left to the caller.
 */
public class SimpleHttpConnectionHandler {
	private HttpURLConnection connection;
	private String body;

	public HttpURLConnection getConnection() {
		return connection;
	}

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
