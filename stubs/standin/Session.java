/*
 * Stand-in part: one client connection of the trade server stand-in (TradeServer). It reads the
 * client's frames and hands each to the server's dispatch table; send() writes a frame to the
 * client. account is the account logged in on it (null before a login and after a logout).
 */
package standin;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public final class Session implements Runnable {
	public final TradeServer server;
	public final Socket socket;
	private final Writer out;
	public volatile Account account;

	Session(TradeServer server, Socket socket) throws IOException {
		this.server = server;
		this.socket = socket;
		out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
	}

	/** Writes the frame to the client; a connection that is gone is closed. */
	public synchronized void send(Frame frame) {
		try {
			out.write(frame.encode());
			out.flush();
		} catch (IOException e) {
			close();
		}
	}

	public void close() {
		account = null;
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void run() {
		try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
			for (Frame frame; (frame = Frame.read(in)) != null;)
				server.dispatch(this, frame);
		} catch (IOException e) {
			// the client went away
		} finally {
			close();
			server.sessions.remove(this);
		}
	}
}
