package com.velbelio.simplehttpclient;

import com.velbelio.simplehttpclient.exception.CommunicationException;
import com.velbelio.simplehttpclient.exception.InvalidURIException;
import com.velbelio.simplehttpclient.type.SimpleHttpConnectionHandler;
import com.velbelio.simplehttpclient.type.SimpleJSONConnectionHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Simple light-weight HTTP client for your JSON get and post requests.
 * You can add your own headers in the GET and POST methods.
 */
public class SimpleJSONClient {

	/**
	 * Sends a GET request to the URI.
	 * header - {"Accept" : "application/json"}
	 *
	 * @param endpointURL HTTP endpoint URI
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 *
	 * @return SimpleJSONConnectionHandler : HTTP connection and JSONObject body
	 */
	public static SimpleJSONConnectionHandler sendGet(String endpointURL) throws InvalidURIException, CommunicationException {
		Map<String, String> headers = new HashMap<>();
		// This default applies only here. Callers of the two-argument overload get no Accept
		// header unless they add one.
		headers.put("Accept", "application/json");

		return sendGet(endpointURL, headers);
	}

	/**
	 * Sends a GET request to the URI with the given headers.
	 *
	 * @param endpointURL HTTP endpoint URI
	 * @param headers HTTP headers
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 *
	 * @return SimpleJSONConnectionHandler : HTTP connection and JSONObject body
	 */
	public static SimpleJSONConnectionHandler sendGet(String endpointURL, Map<String, String> headers) throws InvalidURIException, CommunicationException {
		SimpleHttpConnectionHandler simpleHttpConnectionHandler = SimpleHttpClient.sendGet(endpointURL, headers);

		SimpleJSONConnectionHandler simpleJSONConnectionHandler = new SimpleJSONConnectionHandler();
		simpleJSONConnectionHandler.setConnection(simpleHttpConnectionHandler.getConnection());
		// The body must parse as a JSON object. An array, an empty body or plain text throws the
		// unchecked JSONException, which is not one of the declared exceptions. Error responses
		// (400 and up) are parsed the same way.
		simpleJSONConnectionHandler.setBody(new JSONObject(simpleHttpConnectionHandler.getBody()));

		return simpleJSONConnectionHandler;
	}

	/**
	 * Sends a POST request to the URI.
	 * header - {"Content-Type" : "application/json"}
	 *
	 * @param endpointURL HTTP endpoint URI
	 * @param body HTTP body
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 *
	 * @return SimpleJSONConnectionHandler : HTTP connection and JSONObject body
	 */
	public static SimpleJSONConnectionHandler sendPost(String endpointURL, JSONObject body) throws InvalidURIException, CommunicationException {
		Map<String, String> headers = new HashMap<>();
		// Callers of the three-argument overload must add Content-Type themselves if they need it.
		headers.put("Content-Type", "application/json");

		return sendPost(endpointURL, body, headers);
	}

	/**
	 * Sends a POST request to the URI with the given headers.
	 *
	 * @param endpointURL HTTP endpoint URI
	 * @param body HTTP body
	 * @param headers HTTP headers
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 *
	 * @return SimpleJSONConnectionHandler : HTTP connection and JSONObject body
	 */
	public static SimpleJSONConnectionHandler sendPost(String endpointURL, JSONObject body, Map<String, String> headers) throws InvalidURIException, CommunicationException {
		// A null body throws a NullPointerException here, before any connection is opened.
		SimpleHttpConnectionHandler simpleHttpConnectionHandler = SimpleHttpClient.sendPost(endpointURL, body.toString(), headers);

		SimpleJSONConnectionHandler simpleJSONConnectionHandler = new SimpleJSONConnectionHandler();
		simpleJSONConnectionHandler.setConnection(simpleHttpConnectionHandler.getConnection());
		// Same rule as for GET: a response that is not a JSON object throws JSONException.
		simpleJSONConnectionHandler.setBody(new JSONObject(simpleHttpConnectionHandler.getBody()));

		return simpleJSONConnectionHandler;
	}
}
