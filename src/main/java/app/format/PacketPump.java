package app.format;

import app.chart.TypedWrapper;
import app.chart.WheelRecycler;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ReadableByteChannel;
import java.nio.channels.WritableByteChannel;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.spec.X509EncodedKeySpec;
import java.util.Optional;
import java.util.Set;

import javax.crypto.Cipher;

/**
 * The guest feed's handshake. The client sends its RSA public key in a 1|5 frame; the server
 * answers with a frame whose body is the RC4 session key encrypted with that key. The client then
 * sends, coded with the session key, a 1|6 packet naming the replies it wants ("include", a
 * comma list; empty for all) and whether the server keeps the connection open ("keepalive").
 * The result is the session key, or empty when the server closed the connection.
 */
public final class PacketPump implements java.util.concurrent.Callable<Optional<byte[]>> {
	public final WritableByteChannel out;
	public final ReadableByteChannel in;
	public final Optional<Set<String>> includeResponses;
	public final boolean keepAlive;

	public PacketPump(WritableByteChannel out, ReadableByteChannel in, Optional<Set<String>> includeResponses, boolean keepAlive) {
		this.out = out;
		this.in = in;
		this.includeResponses = includeResponses;
		this.keepAlive = keepAlive;
	}

	@Override
	public Optional<byte[]> call() throws IOException, GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();

		PublicKeyData publicKey = new PublicKeyData();
		publicKey.keySpec = new X509EncodedKeySpec(pair.getPublic().getEncoded());
		ByteBuffer buffer = ByteBuffer.allocate(4096);
		new TypedWrapper(buffer).writePublicKey(publicKey);
		buffer.flip();
		while (buffer.hasRemaining())
			out.write(buffer);

		ByteBuffer header = ByteBuffer.allocate(10);
		if (!readFully(header))
			return Optional.empty();
		int length = Integer.parseInt(new String(header.array(), 3, 7, StandardCharsets.UTF_8).trim());
		ByteBuffer body = ByteBuffer.allocate(length);
		if (!readFully(body))
			return Optional.empty();
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
		byte[] key = cipher.doFinal(body.array());

		MessagePacket request = new MessagePacket(1, 6);
		request.addEntry("include", includeResponses.map(set -> String.join(",", set)).orElse(""));
		request.addEntry("keepalive", keepAlive ? "1" : "0");
		ByteBuffer frame = ByteBuffer.allocate(4096);
		new WheelRecycler(frame, key).writeState(request);
		frame.flip();
		while (frame.hasRemaining())
			out.write(frame);
		return Optional.of(key);
	}

	private boolean readFully(ByteBuffer buffer) throws IOException {
		while (buffer.hasRemaining())
			if (in.read(buffer) < 0)
				return false;
		return true;
	}
}
