/*
 * Pairs the connection a JSON request used with its response body parsed into a JSON object.
 */
package com.velbelio.simplehttpclient.type;

import java.net.HttpURLConnection;

import org.json.JSONObject;

public class SimpleJSONConnectionHandler {
	/**
	 * Lets callers read the response code and headers.
	 */
	private HttpURLConnection connection;
	private JSONObject body;

	public HttpURLConnection getConnection() {
		return connection;
	}

	public void setConnection(HttpURLConnection connection) {
		this.connection = connection;
	}

	public JSONObject getBody() {
		return body;
	}

	public void setBody(JSONObject body) {
		this.body = body;
	}
}
