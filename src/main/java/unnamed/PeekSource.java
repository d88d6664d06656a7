/*
 * Peeks at the bytes of an upstream buffered source without consuming them, copying from its
 * buffer at a private offset. It records the buffer's head segment and that segment's pos. Any
 * later change to either means upstream was read, and read then reports a state error instead of
 * copying. Each read asks upstream to buffer past the current offset and copies what is available
 * into sink.
 */
package unnamed;

public final class PeekSource implements DataSource {

    public final BufferedDataSource upstream;

    public final DataBuffer buffer;

    public BufferSegment segment;

    public int segmentPos;

    public long position;

    public boolean closed;

    public PeekSource(BufferedDataSource upstream) {
        this.upstream = upstream;
        this.buffer = upstream.getBuffer();
        this.segment = this.buffer.head;
        // -1 marks an empty buffer; read captures the head once one exists.
        this.segmentPos = segment != null ? segment.pos : -1;
    }

    @Override
    public final long read(long byteCount, DataBuffer sink) {

        // Throws NullPointerException when sink is null.
        sink.getClass();

        if (byteCount >= 0L) {

            if (!closed) {

                if ((segment != null) && ((segment != buffer.head) || (segmentPos != buffer.head.pos))) {
                    Logger.stateError("Peek source is invalid because upstream source was used");
                } else {

                    if (byteCount == 0L) {
                        return 0L;
                    } else if (!upstream.request(position + 1L)) {
                        return -1L;
                    } else {

                        if ((segment == null) && (null != buffer.head)) {
                            segment = buffer.head;
                            segmentPos = buffer.head.pos;
                        }

                        // Copies no more than is buffered past position: byteCount 100, size 40
                        // and position 10 copy 30.
                        long toCopy = Math.min(byteCount, buffer.size - position);
                        buffer.copyTo(sink, position, toCopy);
                        position += toCopy;

                        return toCopy;
                    }

                }

                return 0L;
            }

            Logger.stateError("closed");

            return 0L;

        }

        Logger.argumentError(MessageBuilder.format(byteCount, "byteCount < 0: "));

        return 0L;

    }

    @Override
    public final IoTimeout timeout() {
        return upstream.timeout();
    }

    @Override
    public final void close() {
        // Marks only this peek as closed; upstream stays open.
        closed = true;
    }
}
