/*
 * Holds a gathering write of several ByteBuffers to a SocketChannel, which may take several calls
 * to finish. writeTo resumes at index, nulls out drained buffers and moves index forward. It
 * returns false only when the channel takes no bytes, and it clears buffers once every buffer is
 * drained.
 */
package app.net.buffer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;

public final class PendingWrite {
    public ByteBuffer[] buffers = null;

    public int index;

    public Object attachment;

    public final boolean writeTo(final SocketChannel channel) throws IOException {
        if (this.buffers == null) {
            return true;
        } else if (this.index == this.buffers.length - 1 && !this.buffers[this.index].hasRemaining()) {
            this.buffers = null;
            return true;
        }
        if (channel.write(this.buffers, this.index, this.buffers.length - this.index) == 0L)
            return false;
        // Advance to the first buffer that still has data, releasing finished ones.
        for (int i = this.index; i < this.buffers.length; i++) {
            if (this.buffers[i].hasRemaining()) {
                this.index = i;
                break;
            }
            this.buffers[i] = null;
        }
        // If the loop ran to the end without finding any remaining data, it also nulled the slot
        // at index, so every buffer has been written.
        if (this.buffers[this.index] == null)
            this.buffers = null;
        return true;
    }
}
