/*
 * Stand-in for the broker's web pages that the app shows in a WebView: the demo account registration
 * (page 73, address in app.titleMap under "73") and the lost-password page (page 74, address in
 * AppConfig.environmentKeys under "PROD_"/"DEMO_" + language). Both addresses are the launcher's
 * hidden data and the real pages can't be had. install(ContentServer) adds them to the content
 * server stand-in's HTTP server: GET /web/<name> answers the HTML file stubs/web/<name>.html.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public final class WebPages {
	public static final Path PAGES = Paths.get("stubs", "web");

	public static void install(ContentServer content) {
		content.server.createContext("/web/", WebPages::serve);
	}

	/** The address of a page, as the launcher's data would give it. */
	public static String url(String name) {
		return "http://127.0.0.1:" + ContentServer.PORT + "/web/" + name;
	}

	private static void serve(HttpExchange exchange) throws IOException {
		Path file = PAGES.resolve(exchange.getRequestURI().getPath().substring("/web/".length()) + ".html");
		if (!Files.isRegularFile(file)) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
