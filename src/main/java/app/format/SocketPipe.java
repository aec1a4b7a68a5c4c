package app.format;

import app.chart.WheelRecycler;
import app.market.feed.DisconnectListener;
import app.market.feed.PacketListener;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.channels.Channels;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Reads the guest feed's packets after the handshake: frames 0x13, type, subtype, the body length
 * in chars (7, space-padded), then the body as UTF-8, RC4-coded with the session key. Each packet
 * goes to the packet listeners; when the stream ends the close listeners are told. While it
 * runs, the scheduler sends a 9|1 keep-alive every {@link #KEEP_ALIVE_SECONDS}.
 */
public final class SocketPipe implements Runnable {
	public static final int KEEP_ALIVE_SECONDS = 10;

	public final ReadableByteChannel in;
	public final WritableByteChannel out;
	public final byte[] key;
	public final ScheduledExecutorService scheduler;
	public final List<PacketListener> packetListeners = new CopyOnWriteArrayList<PacketListener>();
	public final List<DisconnectListener> closeListeners = new CopyOnWriteArrayList<DisconnectListener>();

	public SocketPipe(ReadableByteChannel in, WritableByteChannel out, byte[] key, ScheduledExecutorService scheduler) {
		this.in = in;
		this.out = out;
		this.key = key;
		this.scheduler = scheduler;
	}

	@Override
	public void run() {
		scheduler.scheduleWithFixedDelay(this::sendKeepAlive, KEEP_ALIVE_SECONDS, KEEP_ALIVE_SECONDS, TimeUnit.SECONDS);
		ArcFourState codec = new ArcFourState(true);
		codec.schedule(key);
		Reader reader = new InputStreamReader(Channels.newInputStream(in), StandardCharsets.UTF_8);
		try {
			char[] header = new char[10];
			while (readFully(reader, header)) {
				int length = Integer.parseInt(new String(header, 3, 7).trim());
				char[] body = new char[length];
				if (header[0] != 0x13 || !readFully(reader, body))
					break;
				MessagePacket packet = new MessagePacket(header[1], header[2]);
				if (packet.parseBuffer(CharBuffer.wrap(codec.crypt(new String(body))), false))
					for (PacketListener listener : packetListeners)
						listener.onMessage(packet);
			}
		} catch (IOException | RuntimeException e) {
			// the socket closed or sent something else than a frame
		}
		scheduler.shutdownNow();
		for (DisconnectListener listener : closeListeners)
			listener.onDisconnected();
	}

	private void sendKeepAlive() {
		try {
			ByteBuffer frame = ByteBuffer.allocate(64);
			new WheelRecycler(frame, key).writeState(new MessagePacket(9, 1));
			frame.flip();
			synchronized (out) {
				while (frame.hasRemaining())
					out.write(frame);
			}
		} catch (IOException | RuntimeException e) {
			// the reader sees the close
		}
	}

	private static boolean readFully(Reader reader, char[] buffer) throws IOException {
		int done = 0;
		while (done < buffer.length) {
			int n = reader.read(buffer, done, buffer.length - done);
			if (n < 0)
				return false;
			done += n;
		}
		return true;
	}
}
