package com.velbelio.simplehttpclient;

import com.velbelio.simplehttpclient.exception.CommunicationException;
import com.velbelio.simplehttpclient.exception.InvalidURIException;
import com.velbelio.simplehttpclient.type.SimpleHttpConnectionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple HTTP client for your HTTP get and post requests.
 */
public class SimpleHttpClient {

	/**
	 * Sends a GET request to the URI.
	 *
	 * @param endpointURI HTTP endpoint URI
	 *
	 * @return SimpleHttpConnectionHandler : HTTP connection and String body
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 */
	public static SimpleHttpConnectionHandler sendGet(String endpointURI) throws InvalidURIException, CommunicationException {
		return sendGet(endpointURI, new HashMap<>());
	}

	/**
	 * Sends a GET request to the URI. You can add headers as well.
	 *
	 * @param endpointURL HTTP endpoint URI
	 * @param headers HTTP headers
	 *
	 * @return SimpleHttpConnectionHandler : HTTP connection and String body
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 */
	public static SimpleHttpConnectionHandler sendGet(String endpointURL, Map<String, String> headers) throws InvalidURIException, CommunicationException {
		URL url = createURL(endpointURL);
		HttpURLConnection connection = buildGetRequest(url, headers);

		return readResponseFromConnection(endpointURL, connection);
	}

	/**
	 * Sends a POST request to the URI.
	 *
	 * @param endpointURI HTTP endpoint URI
	 * @param body data which is sent in the request body
	 *
	 * @return SimpleHttpConnectionHandler : HTTP connection and String body
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 */
	public static SimpleHttpConnectionHandler sendPost(String endpointURI, String body) throws InvalidURIException, CommunicationException {
		return sendPost(endpointURI, body, new HashMap<>());
	}

	/**
	 * Sends a POST request to the URI.
	 *
	 * @param endpointURL HTTP endpoint URI
	 * @param body data which is sent in the request body
	 * @param headers HTTP headers
	 *
	 * @return SimpleHttpConnectionHandler : HTTP connection and String body
	 *
	 * @throws InvalidURIException for malformed URIs
	 * @throws CommunicationException for communication errors
	 */
	public static SimpleHttpConnectionHandler sendPost(String endpointURL, String body, Map<String, String> headers) throws InvalidURIException, CommunicationException {
		URL url = createURL(endpointURL);
		HttpURLConnection connection = buildPostRequest(url, headers);

		// getOutputStream() opens the connection and sends the request line and headers, so every
		// header must already be set. Any failure here, including a null body, becomes a
		// CommunicationException whose message holds only the URL.
		try (OutputStream os = connection.getOutputStream()) {
			byte[] input = body.getBytes(StandardCharsets.UTF_8);
			os.write(input, 0, input.length);
		} catch (Exception e) {
			throw new CommunicationException("Error while connecting to " + endpointURL);
		}

		return readResponseFromConnection(endpointURL, connection);
	}

	/*
	 * Read response from connection. If there is an error response from the API
	 * (responseCode >= 400), the error stream takes place of the input stream.
	 */
	private static SimpleHttpConnectionHandler readResponseFromConnection(String endpointURL, HttpURLConnection connection) throws CommunicationException {
		try {
			// For GET nothing has been sent yet, so this call sends the request. Later calls on
			// the same connection return the cached code.
			int responseCode = connection.getResponseCode();

			InputStream is;
			// For codes 400 and up, getInputStream() would throw, so the error body is read from
			// the error stream instead. That stream may be null when the server sent no body.
			if (responseCode >= HttpURLConnection.HTTP_BAD_REQUEST) {
				is = connection.getErrorStream();
			} else {
				is = connection.getInputStream();
			}

			if (is == null) throw new CommunicationException("Empty response stream from " + endpointURL);

			try (BufferedReader br = new BufferedReader(new InputStreamReader(is, StandardCharsets.UTF_8))) {
				char[] buffer = new char[4096];
				int read;

				StringBuilder response = new StringBuilder();
				while ((read = br.read(buffer)) != -1) {
					// The body is kept as sent, line breaks and edge whitespace included.
					response.append(buffer, 0, read);
				}

				// The connection is returned without disconnect() so callers can still read the
				// status code and headers. Only the body stream is closed.
				SimpleHttpConnectionHandler output = new SimpleHttpConnectionHandler();
				output.setConnection(connection);
				output.setBody(response.toString());

				return output;
			}
		} catch(IOException e) {
			// The original IOException is not attached, only the endpoint text.
			throw new CommunicationException("Error while getting response from " + endpointURL);
		}
	}

	/*
	 * Creates the URL from the endpoint string.
	 */
	private static URL createURL(String endpointURL) throws InvalidURIException {
		try {
			// Any protocol with a URL handler passes here, e.g. "file:". The cast to
			// HttpURLConnection then fails and surfaces as a CommunicationException, not an
			// InvalidURIException.
			return new URL(endpointURL);
		} catch (Exception e) {
			throw new InvalidURIException("Invalid URL: " + endpointURL);
		}
	}

	/*
	 * Adds headers to the connection.
	 */
	private static HttpURLConnection appendHeadersToConnection(HttpURLConnection connection, Map<String, String> headers) {
		// headers must not be null. An empty map adds nothing.
		for (String key : headers.keySet()) {
			// setRequestProperty replaces any value already set for the same key.
			connection.setRequestProperty(key, headers.get(key));
		}

		return connection;
	}

	/*
	 * Initializes GET request. This is the default HTTP method.
	 */
	private static HttpURLConnection buildGetRequest(URL url, Map<String, String> headers) throws CommunicationException {
		HttpURLConnection connection = initHttpURLConnection(url, "GET");
		return appendHeadersToConnection(connection, headers);
	}

	/*
	 * Initializes POST request with the endpoint url and headers.
	 */
	private static HttpURLConnection buildPostRequest(URL url, Map<String, String> headers) throws CommunicationException {
		HttpURLConnection connection = initHttpURLConnection(url, "POST");

		// Required before getOutputStream(), which otherwise throws a ProtocolException.
		connection.setDoOutput(true);

		return appendHeadersToConnection(connection, headers);
	}

	/*
	 * Initializes HTTP connection.
	 */
	private static HttpURLConnection initHttpURLConnection(URL url, String method) throws CommunicationException {
		try {
			HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
			// setRequestMethod rejects methods it does not know, and that error is wrapped below.
			httpURLConnection.setRequestMethod(method.toUpperCase());

			return httpURLConnection;
		} catch (Exception e) {
			throw new CommunicationException("Cannot open connection to \"" + url + "\": " + e.getCause() + ", " + e.getMessage());
		}
	}
}
