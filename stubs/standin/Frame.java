/*
 * Stand-in part: one frame of the trade/price server's protocol, as the client (MessagePacket,
 * app.connection.ConnectionManager) writes and reads it. Text: 0x13, char(type), char(subtype),
 * the body length in chars (left-aligned, space-padded to 7), then the body "key 0x11 value 0x12"...
 * with each char XORed with an RC4 keystream byte; the key is AppConfig.messageKey (the setting the
 * app reads too), or the guest feed's session key, and the keystream restarts for every frame.
 */
package standin;

import com.lannevio.android.app.AppConfig;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Frame {
	public final int type, subtype;
	public final Map<String, String> entries = new LinkedHashMap<String, String>();

	public Frame(int type, int subtype) {
		this.type = type;
		this.subtype = subtype;
	}

	/** "type|subtype", the key of the server's dispatch table. */
	public String key() {
		return type + "|" + subtype;
	}

	public String get(String key) {
		return entries.get(key);
	}

	public Frame put(String key, Object value) {
		entries.put(key, String.valueOf(value));
		return this;
	}

	/**
	 * Adds a list the client reads as noitem and key+index entries (1-based); items are added as
	 * new (_is 1) unless they say otherwise.
	 */
	public Frame items(List<Map<String, String>> items) {
		synchronized (items) {
			put("noitem", items.size());
			for (int i = 0; i < items.size(); i++) {
				put("_is" + (i + 1), "1");
				for (Map.Entry<String, String> e : items.get(i).entrySet())
					put(e.getKey() + (i + 1), e.getValue());
			}
		}
		return this;
	}

	public String encode() {
		return encode(messageKey());
	}

	/** Coded with the given RC4 key (the guest feed's session key). */
	public String encode(byte[] key) {
		StringBuilder body = new StringBuilder();
		for (Map.Entry<String, String> e : entries.entrySet())
			body.append(e.getKey()).append('\u0011').append(e.getValue()).append('\u0012');
		String coded = crypt(body.toString(), key);
		StringBuilder length = new StringBuilder(String.valueOf(coded.length()));
		while (length.length() < 7)
			length.append(' ');
		return "\u0013" + (char) type + (char) subtype + length + coded;
	}

	/** Reads the next frame; null at the end of the stream. */
	public static Frame read(Reader in) throws IOException {
		return read(in, messageKey());
	}

	public static Frame read(Reader in, byte[] key) throws IOException {
		char[] header = new char[10];
		if (!readFully(in, header))
			return null;
		if (header[0] != 0x13)
			throw new IOException("bad frame start " + (int) header[0]);
		char[] body = new char[Integer.parseInt(new String(header, 3, 7).trim())];
		if (!readFully(in, body))
			return null;
		Frame frame = new Frame(header[1], header[2]);
		for (String entry : crypt(new String(body), key).split("\u0012")) {
			int split = entry.indexOf('\u0011');
			if (split > 0)
				frame.entries.put(entry.substring(0, split), entry.substring(split + 1));
		}
		return frame;
	}

	private static boolean readFully(Reader in, char[] buffer) throws IOException {
		for (int done = 0, n; done < buffer.length; done += n)
			if ((n = in.read(buffer, done, buffer.length - done)) < 0)
				return false;
		return true;
	}

	/** RC4 over the chars: coding twice gives the text back. */
	static byte[] messageKey() {
		return AppConfig.messageKey.getBytes(StandardCharsets.UTF_8);
	}

	static String crypt(String text, byte[] key) {
		if (key.length == 0)
			return text;
		int[] s = new int[256];
		for (int i = 0; i < 256; i++)
			s[i] = i;
		for (int i = 0, j = 0; i < 256; i++) {
			j = (j + s[i] + (key[i % key.length] & 0xff)) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
		}
		char[] out = text.toCharArray();
		for (int n = 0, i = 0, j = 0; n < out.length; n++) {
			i = (i + 1) & 0xff;
			j = (j + s[i]) & 0xff;
			int t = s[i];
			s[i] = s[j];
			s[j] = t;
			out[n] ^= s[(s[i] + s[j]) & 0xff];
		}
		return new String(out);
	}

	@Override
	public String toString() {
		return key() + " " + entries;
	}
}
