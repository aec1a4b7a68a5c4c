/*
 * Stand-in for the guest price feed that app.messages.ConnectionManager reads (the real one can't
 * be had). It speaks the handshake from the client's side: it reads the client's RSA public key
 * (0x13 1 5, a 7-byte length, the DER), answers with a fresh session key encrypted with that key
 * (RSA/ECB/PKCS1), and reads the client's 1|6. From then on it sends Frames coded with RC4 on the
 * session key: first the full=1 7|4 snapshot of the PriceModel's contracts (the trade server
 * stand-in's), then a 7|4 for each price move. The client's 9|1 keep-alives are read and dropped.
 */
package standin;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.crypto.Cipher;

public final class GuestFeedServer {
	/** The port of AppConfig.defaultHost, the feed's host when no other is set. */
	public static final int PORT = 15001;
	public final PriceModel prices;
	private final int port;
	private final ServerSocket serverSocket = new ServerSocket();
	private final List<Socket> sockets = new CopyOnWriteArrayList<Socket>();
	/** Connections that finished the handshake. */
	public volatile int connections = 0;

	public GuestFeedServer(PriceModel prices, int port) throws IOException {
		this.prices = prices;
		this.port = port;
	}

	public GuestFeedServer start() throws IOException {
		serverSocket.setReuseAddress(true);
		serverSocket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread acceptor = new Thread(() -> {
			try {
				while (true) {
					Socket socket = serverSocket.accept();
					Thread client = new Thread(() -> serve(socket), "standin-guest-feed");
					client.setDaemon(true);
					client.start();
				}
			} catch (IOException e) {
				// stopped
			}
		}, "standin-guest-feed-acceptor");
		acceptor.setDaemon(true);
		acceptor.start();
		return this;
	}

	/** Closes the port and every connection; the price model goes on. */
	public void stop() throws IOException {
		serverSocket.close();
		for (Socket socket : sockets)
			socket.close();
	}

	private void serve(Socket socket) {
		sockets.add(socket);
		Consumer<PriceModel.Contract> moves = null;
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			byte[] header = new byte[10];
			in.readFully(header);
			byte[] publicKey = new byte[Integer.parseInt(new String(header, 3, 7, StandardCharsets.UTF_8).trim())];
			in.readFully(publicKey);
			byte[] key = new byte[16];
			new SecureRandom().nextBytes(key);
			Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			rsa.init(Cipher.ENCRYPT_MODE, KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(publicKey)));
			byte[] sealed = rsa.doFinal(key);
			OutputStream out = socket.getOutputStream();
			out.write(new byte[] { 0x13, 1, 5 });
			out.write(String.format("%-7d", sealed.length).getBytes(StandardCharsets.UTF_8));
			out.write(sealed);
			out.flush();

			Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
			Frame request = Frame.read(reader, key);
			if (request == null || !"1|6".equals(request.key()))
				return;
			moves = contract -> send(socket, prices.tick(contract), key);
			synchronized (socket) {
				prices.addListener(moves);
				send(socket, prices.snapshot(), key);
			}
			connections++;
			while (Frame.read(reader, key) != null) {
				// 9|1 keep-alives
			}
		} catch (IOException | java.security.GeneralSecurityException | RuntimeException e) {
			// the client went away or spoke something else
		} finally {
			prices.removeListener(moves);
			sockets.remove(socket);
			try {
				socket.close();
			} catch (IOException e) {
				// already closed
			}
		}
	}

	private static void send(Socket socket, Frame frame, byte[] key) {
		synchronized (socket) {
			try {
				socket.getOutputStream().write(frame.encode(key).getBytes(StandardCharsets.UTF_8));
				socket.getOutputStream().flush();
			} catch (IOException e) {
				// the reader sees the close
			}
		}
	}
}
