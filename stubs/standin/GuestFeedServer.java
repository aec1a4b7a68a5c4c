/*
 * Stand-in for the guest price feed that app.messages.ConnectionManager reads (the real one can't
 * be had). It speaks the handshake from the client's side: it reads the client's RSA public key
 * (0x13 1 5, a 7-byte length, the DER), answers with a fresh session key encrypted with that key
 * (RSA/ECB/PKCS1), and reads the client's 1|6. From then on it sends frames coded with RC4 on the
 * session key: first the contracts' full=1 7|4 snapshot, then a 7|4 for each price move. The
 * client's 9|1 keep-alives are read and dropped.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import javax.crypto.Cipher;

public final class GuestFeedServer {
	private final ServerSocket server;
	private final Supplier<Map<String, String>> snapshot;
	private final List<Client> clients = new CopyOnWriteArrayList<Client>();
	/** Connections that finished the handshake. */
	public volatile int connections = 0;

	public GuestFeedServer(int port, Supplier<Map<String, String>> snapshot) throws IOException {
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		this.snapshot = snapshot;
	}

	public GuestFeedServer start() {
		Thread accept = new Thread(() -> {
			while (!server.isClosed()) {
				try {
					Socket socket = server.accept();
					new Thread(() -> serve(socket), "guest-feed-client").start();
				} catch (IOException e) {
					// closed
				}
			}
		}, "guest-feed");
		accept.setDaemon(true);
		accept.start();
		return this;
	}

	/** Closes the port and every connection. */
	public void stop() throws IOException {
		server.close();
		for (Client client : clients)
			client.socket.close();
	}

	/** Sends a packet to every connected client. */
	public void broadcast(int type, int subtype, Map<String, String> entries) {
		for (Client client : clients)
			try {
				client.send(type, subtype, entries);
			} catch (IOException e) {
				clients.remove(client);
			}
	}

	private void serve(Socket socket) {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[10];
			in.readFully(header);
			byte[] der = new byte[Integer.parseInt(new String(header, 3, 7, StandardCharsets.US_ASCII).trim())];
			in.readFully(der);
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der)));
			byte[] sealed = rsa.doFinal(key);
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { 0x13, 1, 5 });
			out.write(String.format("%-7d", sealed.length).getBytes(StandardCharsets.US_ASCII));
			out.write(sealed);
			out.flush();

			Client client = new Client(socket, key);
			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			if (!"1|6".equals(client.read(reader)))
				throw new IOException("no 1|6");
			synchronized (client) {
				client.send(7, 4, snapshot.get());
				clients.add(client);
			}
			connections++;
			while (client.read(reader) != null) {
				// 9|1 keep-alives
			}
		} catch (Exception e) {
			// the client went away or spoke something else
		} finally {
			clients.removeIf(c -> c.socket == socket);
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	/** One client's socket and session key; frames are RC4-coded with the keystream restarting each frame. */
	private static final class Client {
		final Socket socket;
		final byte[] key;

		Client(Socket socket, byte[] key) {
			this.socket = socket;
			this.key = key;
		}

		synchronized void send(int type, int subtype, Map<String, String> entries) throws IOException {
			StringBuilder body = new StringBuilder();
			for (Map.Entry<String, String> entry : entries.entrySet())
				body.append(entry.getKey()).append('\u0011').append(entry.getValue()).append('\u0012');
			String coded = rc4(body.toString());
			String frame = "\u0013" + (char) type + (char) subtype + String.format("%-7d", coded.length()) + coded;
			socket.getOutputStream().write(frame.getBytes(StandardCharsets.UTF_8));
			socket.getOutputStream().flush();
		}

		/** Reads one frame; its "type|subtype", or null at the end of the stream. */
		String read(Reader reader) throws IOException {
			char[] header = new char[10];
			if (!fill(reader, header))
				return null;
			char[] body = new char[Integer.parseInt(new String(header, 3, 7).trim())];
			if (!fill(reader, body))
				return null;
			return (int) header[1] + "|" + (int) header[2];
		}

		private static boolean fill(Reader reader, char[] buffer) throws IOException {
			for (int done = 0, n; done < buffer.length; done += n)
				if ((n = reader.read(buffer, done, buffer.length - done)) < 0)
					return false;
			return true;
		}

		private String rc4(String text) {
			int[] s = new int[256];
			for (int i = 0; i < 256; i++)
				s[i] = i;
			for (int i = 0, j = 0; i < 256; i++) {
				j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
				int t = s[i];
				s[i] = s[j];
				s[j] = t;
			}
			char[] out = new char[text.length()];
			for (int n = 0, i = 0, j = 0; n < out.length; n++) {
				i = (i + 1) & 0xff;
				j = (j + s[i]) & 0xff;
				int t = s[i];
				s[i] = s[j];
				s[j] = t;
				out[n] = (char) (text.charAt(n) ^ s[(s[i] + s[j]) & 0xff]);
			}
			return new String(out);
		}
	}
}
