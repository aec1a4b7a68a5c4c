/*
 * Keeps one socket to the server and reads its frames. The constructor starts a daemon reader
 * thread, which may run before the constructor returns, so every field is set before the start.
 * Senders on any thread share the one synchronized send, so whole frames never interleave. When
 * reading stops for any reason, the reader closes the socket and reports the closed connection to
 * the service on its main executor.
 */
package app.connection;

import android.util.Log;

import app.format.MessagePacket;
import app.handlers.TaskRunner;
import app.market.feed.ServiceHandler;

import com.lannevio.android.app.service.FxMobileTraderService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.net.Socket;
import java.nio.CharBuffer;
import java.nio.charset.StandardCharsets;

/**
 * The connection to the trade/price server. Frames are written and read as UTF-8 text:
 * 0x13, type, subtype, the body length in chars (7, space-padded), then the coded body. A reader
 * thread hands each packet to the service's response handler for its "type|subtype" on the main
 * thread; type 9 (keep-alive) is dropped.
 */
public final class ConnectionManager implements Runnable {
	public final Socket socket;
	public final Writer out;
	public final Reader in;
	public final FxMobileTraderService service;

	public ConnectionManager(Socket socket, FxMobileTraderService service) throws IOException {
		this.socket = socket;
		this.service = service;
		this.out = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8));
		this.in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
		Thread reader = new Thread(this, "trade-connection-reader");
		reader.setDaemon(true);
		reader.start();
	}

	public synchronized void send(String frame) throws IOException {
		out.write(frame);
		out.flush();
	}

	public void close() {
		try {
			socket.close();
		} catch (IOException e) {
			// already closed
		}
	}

	@Override
	public void run() {
		try {
			// The 10 header chars, reused for each frame: start mark, type, subtype and 7 length
			// chars.
			char[] header = new char[10];
			while (readFully(header)) {
				if (header[0] != 0x13)
					throw new IOException("bad frame start " + (int) header[0]);
				// A length of "     42" trims to 42; a non-number throws NumberFormatException,
				// which is caught below and ends the connection.
				int length = Integer.parseInt(new String(header, 3, 7).trim());
				char[] body = new char[length];
				if (!readFully(body))
					break;
				MessagePacket packet = new MessagePacket(header[1], header[2]);
				// The body has been read in full, so a packet that fails to parse can be skipped
				// without losing the frame boundary.
				if (!packet.parseBuffer(CharBuffer.wrap(body), true) || packet.type == 9)
					continue;
				ServiceHandler handler = service.responseHandlers.get(packet.toKey());
				if (handler != null)
					service.mainExecutor.execute(new TaskRunner(7, handler, packet));
			}
		} catch (IOException | RuntimeException e) {
			// After close() the blocked read fails on a closed socket, so that expected failure is
			// not logged.
			if (!socket.isClosed())
				Log.w("ConnectionManager", "read failed", e);
		}
		close();
		service.mainExecutor.execute(() -> service.onConnectionClosed(this));
	}

	/**
	 * read may return fewer chars than asked, so this loops until the buffer is full; false on end
	 * of stream, dropping any partial data.
	 */
	private boolean readFully(char[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n = in.read(buffer, done, buffer.length - done);
			if (n < 0)
				return false;
			done += n;
		}
		return true;
	}
}
