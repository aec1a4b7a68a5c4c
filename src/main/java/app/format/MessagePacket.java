/*
 * Holds one message as string key/value pairs plus a type and subtype, and converts it to and from
 * a text frame. Packets come from obtain, which reuses pooled instances; callers fill entries with
 * addEntry, putAll or replaceEntry and then call serialize, or pass received text to parseEntries
 * or parseBuffer. Each entry is written as key, U+0011, value, U+0012, and the body may pass
 * through the packet's ArcFourState keyed with AppConfig.messageKey. serialize puts a header in
 * front of the body, and the shared extraByte decides whether that header has a fourth byte.
 */
package app.format;

import app.chart.ChartUtils;
import com.lannevio.android.app.AppConfig;
import com.lannevio.android.app.WheelDigits;

import java.nio.CharBuffer;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Message packet for client-server communication. Holds key/value entries, serializes them
 * with optional encryption and is pooled per type.
 *
 */
public class MessagePacket
{

    /**
     * First byte of every header
     */
    private static final byte HEADER_MAGIC = 0x13;

    /**
     * Shared pool for every type except type 7 / subtype 4. It is a concurrent queue, so obtain
     * may poll it from any thread.
     */
    public static ConcurrentLinkedQueue<MessagePacket> messagePool = new ConcurrentLinkedQueue<>();
    /**
     * Pool for type 7 / subtype 4 packets. When this pool is empty, obtain creates a
     * DecimalPlacesRegistry.
     */
    public static ConcurrentLinkedQueue<DecimalPlacesRegistry> responsePool = new ConcurrentLinkedQueue<>();
    /**
     * A value of -1 keeps headers at three bytes. Any other value is cut to a byte and added as a
     * fourth header byte by every serialize call.
     */
    public static int extraByte = -1;

    public ArcFourState codec;
    /**
     * Hashtable rejects null keys and values, which is why addEntry turns a null value into an
     * empty string and putAll skips null pairs.
     */
    public Hashtable<String, String> entries;
    public int type;
    public int subtype;

    /**
     * Takes a packet from the matching pool, or creates one, and sets only type and subtype. A
     * reused packet therefore keeps its earlier entries until a parse method clears them.
     */
    public static MessagePacket obtain(int type, int subtype)
    {
        MessagePacket m = null;
        // Type 7 / subtype 4 packets come from their own pool
        if (type == 7 && subtype == 4)
        {
            m = responsePool.isEmpty() ? null : responsePool.poll();
            m = (m == null) ? new DecimalPlacesRegistry() : m;
        }
        else
        {

            m = messagePool.isEmpty() ? null : messagePool.poll();
            m = (m == null) ? new MessagePacket() : m;
        }
        m.type = type;
        m.subtype = subtype;
        return m;
    }

    /**
     * Builds header bytes, the body length padded to seven characters, then the body, and returns
     * an empty string if building or encrypting the body throws. Example: unencrypted entries
     * {a=1} give a four-char body (a, U+0011, 1, U+0012), so the size field is "4" padded to seven
     * characters.
     */
    public final String serialize(boolean encrypt)
    {
        StringBuffer bodyBuf = new StringBuffer();
        // Hashtable iteration order is unspecified, so entry order in the body can vary between
        // calls.
        for (String key : entries.keySet())
        {
            String val = entries.get(key);
            bodyBuf.append(key);
            bodyBuf.append('\u0011');
            bodyBuf.append(val);
            bodyBuf.append('\u0012');
        }

        String headerString = "";
        String body;
        try
        {
            if (encrypt)
            {
                DecimalFormat format = NumberUtils.decimalFormat;
                String[] digits = WheelDigits.leading;
                codec.setKey(new String(AppConfig.messageKey));
                body = codec.encrypt(bodyBuf.toString());
            }
            else
            {
                body = bodyBuf.toString();
            }
        }
        catch (Throwable t)
        {
            NumberUtils.logError(t);
            return "";
        }
        // The length counts chars of the body as sent, after any encryption, not bytes.
        int length = body.length();
        byte[] headerBuff;
        if (extraByte == -1)
        {
            headerBuff = new byte[3];
        }
        else
        {
            headerBuff = new byte[4];
            headerBuff[3] = (byte)extraByte;
        }
        headerBuff[0] = HEADER_MAGIC;
        headerBuff[1] = (byte)type;
        headerBuff[2] = (byte)subtype;
        try
        {
            // ISO-8859-1 maps each byte to exactly one char, so the header stays three or four
            // chars long. Type and subtype keep only their low eight bits.
            headerString = new String(headerBuff, "ISO-8859-1");
        }
        catch (Throwable t)
        {
            NumberUtils.logError(t);
        }
        // Body length is padded with spaces to seven characters
        String sizeStr = String.valueOf(length);
        // Example: a 42-char body gives "42" plus five spaces. A length of seven or more digits is
        // left unpadded.
        while (sizeStr.length() < 7)
        {
            sizeStr = ChartUtils.concat(sizeStr ," ");
        }
        StringBuffer sb = new StringBuffer();
        sb.append(headerString);
        sb.append(sizeStr);
        headerString = sb.toString();
        bodyBuf.setLength(0);
        bodyBuf.append(headerString);
        bodyBuf.append(body);
        return bodyBuf.toString();
    }

    /**
     * Decrypts with messageKey, then finds each U+0012 terminator and splits the entry at the next
     * U+0011. Example: a, U+0011, b, U+0012 stores a=b. Scanning stops at the first missing
     * terminator, so trailing text without one is dropped.
     */
    public final boolean parseEntries(String body)
    {
        int entryStart = 0;
        int valStart = 0;
        int entryEnd = 0;
        String key = null;
        String val = null;

        // Clearing first keeps entries left in a pooled packet from mixing with parsed ones.
        entries.clear();

        DecimalFormat format = NumberUtils.decimalFormat;
        String[] digits = WheelDigits.leading;
        codec.setKey(new String(AppConfig.messageKey));

        body = codec.decrypt(body);

        if (!entries.isEmpty())
        {
            entries.clear();
        }
        do
        {
            //find entry end
            try
            {
                entryEnd = body.indexOf('\u0012', entryStart);
                if (entryEnd > 0)
                {
                    //find val start
                    valStart = body.indexOf('\u0011', entryStart);
                    if (valStart > 0)
                    {
                        key = body.substring(entryStart, valStart);
                        valStart += 1;
                        val = body.substring(valStart, entryEnd);
                        entries.put(key, val);
                    }
                    entryStart = entryEnd + 1;
                }
                else
                {
                    break;
                }
            }
            catch (NoSuchElementException e)
            {
                entries.clear();
                return false;
            }
        }
        while (true);

        return true;
    }

    /**
     * With encrypt set, decrypts using messageKey; if that yields an empty string and the key is
     * not empty, it tries again with an empty key. Without encrypt, the buffer text is used as is.
     * Returns false for null text, otherwise true once tokenizing ends.
     */
    public final boolean parseBuffer(CharBuffer content, boolean encrypt)
    {
        String ename = null;
        String eval = null;

        String cipherText = null;

        if (encrypt)
        {
            DecimalFormat format = NumberUtils.decimalFormat;
            String[] digits = WheelDigits.leading;
            String key = AppConfig.messageKey;
            codec.setKey(new String(key));
            cipherText = codec.decryptBuffer(content);
            if ("".equals(cipherText) && !new String(key).equals(new String("")))
            {
                // Retry with an empty key
                codec.setKey(new String(""));
                cipherText = codec.decryptBuffer(content);
                if ("".equals(cipherText)) ;
            }

        }
        else
        {
            cipherText = content.toString();
        }

        // Clearing and refilling happen under the table's lock, as one step for any other code
        // that synchronises on entries.
        synchronized (entries)
        {
            if (!entries.isEmpty())
            {
                entries.clear();
            }
            if (cipherText == null)
            {
                return false;
            }
            try
            {
                // StringTokenizer skips empty tokens, so consecutive U+0012 characters produce no
                // empty entries.
                StringTokenizer tokenizer = new StringTokenizer(cipherText, String.valueOf('\u0012'));
                while (tokenizer.hasMoreElements())
                {
                    String token = tokenizer.nextToken();
                    if (token != null)
                    {
                        StringTokenizer entryTokenizer = new StringTokenizer(token, String.valueOf('\u0011'));
                        // A token with no U+0011 becomes a key with an empty value. Anything after
                        // a second U+0011 is dropped, e.g. a, U+0011, b, U+0011, c stores a=b.
                        ename = entryTokenizer.hasMoreElements() ? entryTokenizer.nextToken() : "";
                        eval = entryTokenizer.hasMoreElements() ? entryTokenizer.nextToken() : "";
                        //Avoid string duplication
                        ename = ename.intern();
                        entries.put(ename, eval);
                    }
                }
                return true;

            }
            catch (NoSuchElementException e)
            {
                entries.clear();
                return false;
            }
        }
    }

    public MessagePacket()
    {
        codec = new ArcFourState(true);
        entries = new Hashtable<>();
        type = 0;
        subtype = 0;
 }

    public MessagePacket(int type, int subtype)
    {
        codec = new ArcFourState(true);
        entries = new Hashtable<>();
        this.type = type;
        this.subtype = subtype;
     }

    /**
     * The first value for a key wins, and later adds of the same key are ignored; use replaceEntry
     * to overwrite.
     */
    public final void addEntry(String key, String value)
    {
        if (entries.containsKey(key))
        {
            return;
        }
        if (value == null)
        {
            value = "";
        }
        entries.put(key, value);
    }

    public final boolean hasEntry(String key)
    {
        return entries.containsKey(key);
    }

    public final String getEntry(String key)
    {
        return (String)entries.get(key);
    }

    public final int getSubtype()
    {
        return subtype;
    }

    /**
     * Example: type 7 and subtype 4 give "7|4".
     */
    public final String toKey()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(type);
        sb.append("|");
        sb.append(subtype);
        return sb.toString();
    }

    /**
     * Unlike addEntry, overwrites existing keys; pairs with a null key or value are skipped.
     */
    public final void putAll(Map<String, String> m)
    {
        for (Map.Entry<String, String> entry : m.entrySet())
        {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key != null && value != null)
            {
                entries.put(key, value);
            }
        }
    }

    /**
     * Overwrites any existing value. A null value throws NullPointerException from the Hashtable
     * after the old entry has already been removed.
     */
    public final void replaceEntry(String key, String value)
    {
        entries.remove(key);
        entries.put(key, value);
    }
}
