/*
 * Stand-in for the app launcher and its licence service (the launcher's /metadata/applauncher.asp
 * behind TechnicalIndicators.fetchLicenseInfo). The real one can't be had; this one accepts the
 * start-up's reachability checks on port 2083 and refuses every licence request with 403, so the
 * start-up's licence gate never passes.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class LauncherServer {
	public static final int PORT = 2083;
	private final HttpServer server;
	public volatile int requests = 0;

	public LauncherServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
		server.createContext("/", this::refuse);
	}

	private void refuse(HttpExchange exchange) throws IOException {
		requests++;
		byte[] body = "licence refused".getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(403, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public LauncherServer start() {
		server.start();
		return this;
	}

	public void stop() {
		server.stop(0);
	}
}
