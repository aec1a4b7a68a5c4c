package app.chart;

import app.net.buffer.NioSelector;
import java.io.EOFException;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.BufferOverflowException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public final class ChannelReader {
	public long bytesRead;
	public NioSelector bufferHolder;
	public ByteBuffer buffer;
	/** Customer profile of the history feed login (MarketFeedClient.session); null until known. */
	public String customerId;
	public String registeredName;
	public String registeredKey;
	
	/**
	 * Leftover bytes in this.buffer are placed ahead of the new ones, then the buffer is flipped
	 * for reading. For example, 10 leftover bytes and 50 read give limit 60, but the method
	 * returns 50 and bytesRead grows by 50 only.
	 */
	public final int readFrom(SocketChannel ch) throws IOException {
		ByteBuffer buffer = bufferHolder.buffer;
		((Buffer) buffer).clear();
		if(this.buffer != null) {
			((Buffer) buffer).position(this.buffer.remaining());
		}
		int i = ch.read(buffer);
		if ((i >= 0)) {
			// A full buffer into which no new bytes could be read is reported as overflow.
			if (buffer.hasRemaining() || i > 0) {
				bytesRead += (long) i;
				// On a zero-byte read the buffer is not flipped and the leftover bytes stay
				// pending.
				if (i == 0) {
					return 0;
				}
				
				if(this.buffer != null) {
					 // record current position
					int l = buffer.position();
					 // reset position to 0
					((Buffer) buffer).position(0);
					// copy extra data to the beginning of the ByteBuffer
					buffer.put(this.buffer);
					
					// restore the previous position
					((Buffer) buffer).position(l);
					this.buffer = null;
				}
				
				((Buffer) buffer).flip();
				return i;
			} else {
				throw new BufferOverflowException();
			}
		} else {
			throw new EOFException("Buffer read -1");
		}
		
	}
	
	public ChannelReader() {
		bufferHolder = null;
		buffer = null;
	}
	
	public ChannelReader(NioSelector bufferHolder) {
		this.bufferHolder = bufferHolder;
		this.bytesRead = 0L;
	}
}
