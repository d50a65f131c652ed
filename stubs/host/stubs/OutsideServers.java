/*
 * Stand-in for the two outside servers that WebTask calls and that can't be had here: the URL
 * shortener (tinyurl.com/api-create.php) and the conversion counter (counter.example/exec/count.php).
 * It is an HTTP proxy on this machine: with Java's http.proxyHost and http.proxyPort pointed at it,
 * the URLs in WebTask stay as they are and their requests come here. Hosts that Java sends directly
 * (localhost) never reach it; any other host gets 404.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class OutsideServers {

	private final HttpServer server;
	/** long URL -> short URL, each long URL its own */
	private final Map<String, String> shortUrls = new HashMap<String, String>();
	/** converted URL -> conversions counted */
	private final Map<String, Integer> counts = new HashMap<String, Integer>();

	public OutsideServers() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/** Points Java's HTTP proxy setting at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	public void stop() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** How many conversions of this URL the counter has counted. */
	public synchronized int count(String url) {
		Integer count = counts.get(url);
		return count == null ? 0 : count;
	}

	private void answer(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		String query = uri.getRawQuery() == null ? "" : uri.getRawQuery();
		String body = null;
		if ("tinyurl.com".equals(uri.getHost()) && "/api-create.php".equals(uri.getPath())) {
			String url = parameter(query, "url");
			if (url != null) {
				body = shorten(url);
			}
		} else if ("counter.example".equals(uri.getHost()) && "/exec/count.php".equals(uri.getPath())) {
			String url = parameter(query, "url");
			if (url != null) {
				body = String.valueOf(countUp(url));
			}
		}
		byte[] bytes = body == null ? new byte[0] : body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private synchronized String shorten(String longUrl) {
		String shortUrl = shortUrls.get(longUrl);
		if (shortUrl == null) {
			shortUrl = "http://tinyurl.com/" + Integer.toString(shortUrls.size() + 1, 36);
			shortUrls.put(longUrl, shortUrl);
		}
		return shortUrl;
	}

	private synchronized int countUp(String url) {
		int count = count(url) + 1;
		counts.put(url, count);
		return count;
	}

	private static String parameter(String query, String name) throws IOException {
		for (String pair : query.split("&")) {
			if (pair.startsWith(name + "=")) {
				return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
			}
		}
		return null;
	}
}
