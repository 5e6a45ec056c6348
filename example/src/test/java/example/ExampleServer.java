/*
 * Tests must call start before call, because port stays 0 until the server is up and call builds
 * its URL from it. call sends one request and flattens the answer into a seven-slot array that
 * tests index by position. failsWith and json wrap call with checks the tests repeat. The default
 * cookie handler set in start serves the whole JVM, so a session opened by login stays in effect
 * for later calls and later tests.
 */
package example;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.net.HttpURLConnection;
import java.net.URL;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.WebAppContext;

/**
 * Starts the example web application in Jetty once for all tests, and calls it over HTTP with a shared cookie store.
 */
public class ExampleServer {

	/**
	 * Stays 0 until the first start. Once it is non-zero the server counts as running, and later
	 * start calls do nothing.
	 */
	private static int port;

	public static synchronized void start() throws Exception {
		if (port == 0) {
			// Port 0 lets the system pick a free port, which is read back from the first connector
			// once the server has started.
			Server server = new Server(0);
			WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
			// With parent loader priority the web application loads shared classes from the tests'
			// loader, so tests can cast beans from XarchListener.getBean to their own types.
			webapp.setParentLoaderPriority(true);
			server.setHandler(webapp);
			server.start();
			port = ((ServerConnector) server.getConnectors()[0]).getLocalPort();
			// A CookieManager with ACCEPT_ALL becomes the default handler, so HttpURLConnection
			// sends back every cookie the server sets, including the session cookie.
			CookieHandler.setDefault(new CookieManager(null, CookiePolicy.ACCEPT_ALL));
		}
	}

	/** Answers {status, content type, body, Location, Set-Cookie, Content-Disposition, Content-Length}. */
	public static String[] call(String method, String path, String body, String... headers) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + port + path).openConnection();
		connection.setRequestMethod(method);
		// Redirects are not followed, so login can read the Location header of the answer itself.
		connection.setInstanceFollowRedirects(false);
		// headers come as name, value pairs. An odd count makes headers[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < headers.length; i += 2) {
			connection.setRequestProperty(headers[i], headers[i + 1]);
		}
		if (body != null) {
			connection.setDoOutput(true);
			// JSON is assumed unless the caller set a content type, as login does for its form
			// body.
			if (connection.getRequestProperty("Content-Type") == null) {
				connection.setRequestProperty("Content-Type", "application/json");
			}
			OutputStream out = connection.getOutputStream();
			out.write(body.getBytes("UTF-8"));
			out.close();
		}
		int status = connection.getResponseCode();
		// HttpURLConnection throws from getInputStream on a 4xx or 5xx status, so error bodies are
		// read from getErrorStream. That stream can be null, and then the loop leaves the body
		// empty.
		InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; in != null && (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return new String[] { String.valueOf(status), connection.getContentType(), bytes.toString("UTF-8"), connection.getHeaderField("Location"),
				connection.getHeaderField("Set-Cookie"), connection.getHeaderField("Content-Disposition"), connection.getHeaderField("Content-Length") };
	}

	/** Logs in through the example's form login; answers the redirect. */
	public static String login(String user, String password) throws Exception {
		return call("POST", "/j_spring_security_check", "j_username=" + user + "&j_password=" + password, "Content-Type",
				"application/x-www-form-urlencoded")[3];
	}

	public static String[] call(String method, String path) throws Exception {
		return call(method, path, null);
	}

	/** Fails unless the call answers 500 naming the cause. */
	public static void failsWith(String cause, String method, String path, String body) throws Exception {
		// call decodes the body as UTF-8, and this request asks for UTF-8 as well, so a cause with
		// non-ASCII text can match.
		String[] answer = call(method, path, body, "Accept-Charset", "utf-8");
		if (!"500".equals(answer[0]) || !answer[2].contains(cause)) {
			throw new AssertionError(answer[2]);
		}
	}

	/** GETs the path and reads its JSON answer. */
	public static JsonNode json(String path) throws Exception {
		String[] answer = call("GET", path);
		// Any status other than 200 fails with the path and the status, before the body is parsed.
		if (!"200".equals(answer[0])) {
			throw new AssertionError(path + " answered " + answer[0]);
		}
		return new ObjectMapper().readTree(answer[2]);
	}
}
