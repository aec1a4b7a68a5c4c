/*
 * Stand-in for the content server (MobileTraderApplication.contentUrl, "/null/ContentServlet" at
 * AppConfig.serverUrl): the news, news content, economic data, hour product, master and strategy
 * feeds. The real one can't be had. This one keeps each feed's items in memory, read at start from
 * the tab-separated files in stubs/content (<type>.tsv: a header line of field names, then one item
 * a line, "\n" for a line break), and answers GET ContentServlet?type=<type> with an XML document
 * built from them: <type><item><field>value</field>...</item>...</type>. It also serves the
 * announcements' news pages, getNews.asp (Alerts).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class ContentServer {
	public static final int PORT = 18080;
	public static final Path DATA = Paths.get("stubs", "content");
	public final HttpServer server;
	/** Each feed's items (field name to value, in the file's order), by type. */
	public final Map<String, List<Map<String, String>>> items = new HashMap<String, List<Map<String, String>>>();
	public volatile int requests = 0;

	public ContentServer() throws IOException {
		try (java.util.stream.Stream<Path> files = Files.list(DATA)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				List<String> lines = Files.readAllLines(file, StandardCharsets.UTF_8);
				String[] fields = lines.get(0).split("\t");
				List<Map<String, String>> feed = new ArrayList<Map<String, String>>();
				for (String line : lines.subList(1, lines.size())) {
					String[] values = line.split("\t", -1);
					Map<String, String> item = new LinkedHashMap<String, String>();
					for (int i = 0; i < fields.length; i++)
						item.put(fields[i], i < values.length ? values[i].replace("\\n", "\n") : "");
					feed.add(item);
				}
				items.put(file.getFileName().toString().replace(".tsv", ""), feed);
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/null/ContentServlet", this::serve);
		server.createContext("/null/getNews.asp", Alerts::serveNews);
	}

	/** The address to put in AppConfig.serverUrl. */
	public String baseUrl() {
		return "http://127.0.0.1:" + PORT + "/null";
	}

	private void serve(HttpExchange exchange) throws IOException {
		requests++;
		String query = exchange.getRequestURI().getQuery();
		String type = query != null && query.startsWith("type=") ? query.substring(5) : "";
		List<Map<String, String>> feed = items.get(type);
		if (feed == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<" + type + ">\n");
		for (Map<String, String> item : feed) {
			xml.append("<item>");
			for (Map.Entry<String, String> field : item.entrySet())
				xml.append('<').append(field.getKey()).append('>').append(escape(field.getValue()))
						.append("</").append(field.getKey()).append('>');
			xml.append("</item>\n");
		}
		xml.append("</").append(type).append(">\n");
		byte[] body = xml.toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public ContentServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
