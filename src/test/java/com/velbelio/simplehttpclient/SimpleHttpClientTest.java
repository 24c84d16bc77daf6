/*
 * Starts one HttpServer for the whole class and stores its root URL in base, which every test
 * builds its request URLs from; the server is stopped only after all tests have run. Each test
 * calls a static send method and reads the status through the returned connection. For /echo it
 * parses the body to see what actually reached the server. The last test checks how a malformed
 * URL, a bodyless 500 and a refused connection turn into library exceptions.
 */
package com.velbelio.simplehttpclient;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.velbelio.simplehttpclient.exception.CommunicationException;
import com.velbelio.simplehttpclient.exception.InvalidURIException;
import com.velbelio.simplehttpclient.type.SimpleHttpConnectionHandler;
import com.velbelio.simplehttpclient.type.SimpleJSONConnectionHandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Collections;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Both clients against a real HTTP server on loopback. "/echo" answers with a JSON object of what
 * it received: the method, the Accept, Content-Type and X-Test headers and the request body.
 */
class SimpleHttpClientTest {
	private static HttpServer server;
	private static String base;

	@BeforeAll
	static void startServer() throws IOException {
		// Port 0 lets the system pick a free port, and a backlog of 0 selects the system default.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/echo", exchange -> {
			Headers in = exchange.getRequestHeaders();
			// Decodes as UTF-8 and joins lines with "\n", so line endings in a request body would
			// be normalized; the POST test's body has no line breaks and comes back unchanged.
			String body = new BufferedReader(new InputStreamReader(exchange.getRequestBody(), UTF_8)).lines().collect(Collectors.joining("\n"));
			JSONObject echo = new JSONObject()
					.put("method", exchange.getRequestMethod())
					.put("accept", in.getFirst("Accept"))
					.put("contentType", in.getFirst("Content-Type"))
					.put("test", in.getFirst("X-Test"))
					.put("body", body);
			respond(exchange, 200, echo.toString());
		});
		// Surrounding spaces and mixed CRLF/LF endings let the test prove the client neither trims
		// nor rewrites the error body.
		server.createContext("/missing", exchange -> respond(exchange, 404, "  no such\r\npage  \n"));
		server.createContext("/empty", exchange -> respond(exchange, 500, ""));
		server.start();
		// The port is read back from the bound address because 0 was requested.
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@AfterAll
	static void stopServer() {
		server.stop(0);
	}

	private static void respond(HttpExchange exchange, int code, String body) throws IOException {
		byte[] bytes = body.getBytes(UTF_8);
		// For HttpExchange a length of 0 means chunked output of unknown size, while -1 means no
		// body at all, so an empty string such as /empty's is sent as -1.
		exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
		// Closing the response stream completes the exchange.
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(bytes);
		}
	}

	@Test
	void httpGetSendsHeadersAndReturnsBody() throws Exception {
		SimpleHttpConnectionHandler response = SimpleHttpClient.sendGet(base + "/echo", Collections.singletonMap("X-Test", "yes"));

		assertEquals(200, response.getConnection().getResponseCode());
		JSONObject echo = new JSONObject(response.getBody());
		assertEquals("GET", echo.getString("method"));
		assertEquals("yes", echo.getString("test"));
	}

	@Test
	void httpPostSendsBodyAsUtf8() throws Exception {
		// Non-ASCII characters fail the equality check unless the client encodes the body as
		// UTF-8, the charset the handler decodes with.
		SimpleHttpConnectionHandler response = SimpleHttpClient.sendPost(base + "/echo", "grüße ✓", Collections.singletonMap("X-Test", "yes"));

		assertEquals(200, response.getConnection().getResponseCode());
		JSONObject echo = new JSONObject(response.getBody());
		assertEquals("POST", echo.getString("method"));
		assertEquals("grüße ✓", echo.getString("body"));
		assertEquals("yes", echo.getString("test"));
	}

	@Test
	void jsonGetAcceptsJsonByDefault() throws Exception {
		SimpleJSONConnectionHandler response = SimpleJSONClient.sendGet(base + "/echo");

		assertEquals(200, response.getConnection().getResponseCode());
		assertEquals("GET", response.getBody().getString("method"));
		// No headers are passed, so the Accept value must come from the JSON client itself.
		assertEquals("application/json", response.getBody().getString("accept"));
	}

	@Test
	void jsonPostSendsJsonByDefault() throws Exception {
		SimpleJSONConnectionHandler response = SimpleJSONClient.sendPost(base + "/echo", new JSONObject().put("name", "value"));

		assertEquals("POST", response.getBody().getString("method"));
		assertEquals("application/json", response.getBody().getString("contentType"));
		// The echoed body field holds the raw request text, so it is parsed a second time.
		assertEquals("value", new JSONObject(response.getBody().getString("body")).getString("name"));
	}

	@Test
	void errorStatusGivesErrorBodyAsSent() throws Exception {
		SimpleHttpConnectionHandler response = SimpleHttpClient.sendGet(base + "/missing");

		assertEquals(404, response.getConnection().getResponseCode());
		// Exact equality, whitespace included.
		assertEquals("  no such\r\npage  \n", response.getBody());
	}

	@Test
	void failuresThrowLibraryExceptions() throws IOException {
		assertThrows(InvalidURIException.class, () -> SimpleHttpClient.sendGet("not a url"));
		// Unlike the 404 with a body, which returns normally, a 500 with no body is expected to
		// throw.
		assertThrows(CommunicationException.class, () -> SimpleHttpClient.sendGet(base + "/empty"));

		int closedPort;
		// Binding to port 0 and closing the socket at once yields a port that was just free, so
		// nothing is expected to listen there and connecting is refused.
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			closedPort = socket.getLocalPort();
		}
		assertThrows(CommunicationException.class, () -> SimpleHttpClient.sendGet("http://127.0.0.1:" + closedPort + "/"));
		assertThrows(CommunicationException.class, () -> SimpleHttpClient.sendPost("http://127.0.0.1:" + closedPort + "/", "x"));
	}
}
