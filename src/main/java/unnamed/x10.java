/*
 * Writes bytes from a chain of buffer segments to a socket's output stream, and implements lw1
 * through B(), flush(), close() and g(). The socket and an AtomicInteger of close flags both come
 * from the eu1 handle. Each blocking call on the stream is bracketed by P.h() before it and P.i()
 * after it, and P.j() builds the exception that is thrown when i() returns true. close() sets bit
 * 1 of the flags and closes the whole socket only when the other bit is already set. Checked
 * exceptions escape the non-throwing signatures through sneakyThrow.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.atomic.AtomicInteger;

public final class x10 implements lw1 {

    public final eu1 Q;
    /**
     * The stream is taken from the socket once; every write, flush and close in this class goes
     * through it.
     */
    public final OutputStream O;
    public final ww1 P;

    public x10(eu1 socketHandle) throws IOException {
        super();
        // The handle's P must hold a Socket and its Q an AtomicInteger; both are cast without
        // checks.
        this.Q = socketHandle;

        Socket socket = (Socket) socketHandle.P;
        OutputStream rawOut = socket.getOutputStream();
        rawOut.getClass();
        this.O = rawOut;

        this.P = new ww1(socket);
    }

    @Override
    public final void B(long byteCount, xg source) {
        try {
            b00.p(source.P, 0L, byteCount);
            long remaining = byteCount;
            while (remaining > 0L) {

                ww1 timeout = this.P;
                timeout.f();

                at1 segment = source.O;
                // The source must hold at least byteCount bytes; a null head before remaining
                // reaches zero throws NullPointerException here.
                segment.getClass();

                // Each pass writes at most what is left in the head segment, the bytes from b up
                // to c of its array a. With byteCount 100 and 60 bytes in the head, the first pass
                // writes 60 and drains it, and the second writes 40 from the next segment.
                int toWrite = (int) Math.min(remaining, segment.c - segment.b);

                timeout.h();

                try {
                    try {
                        O.write(segment.a, segment.b, toWrite);
                    } catch (IOException e) {
                        // An IOException is rethrown as it is when i() returns false and is
                        // otherwise replaced by the exception from j(e); the outer catch calls i()
                        // for every throwable that escapes.
                        if (!timeout.i()) {
                            throw e;
                        }
                        throw timeout.j(e);
                    }
                } catch (Throwable e) {
                    timeout.i();
                    throw e;
                }
                // A write that succeeded still fails if i() returns true afterwards.
                if (timeout.i()) {
                    throw timeout.j(null);
                }

                // The segment offset, remaining and source.P move by the same amount, so a failure
                // in a later pass leaves source describing only the bytes not yet written.
                segment.b += toWrite;
                remaining -= toWrite;
                source.P -= toWrite;

                // A drained segment is unlinked: the head moves to segment.a() and the old segment
                // is handed to ct1.a().
                if (segment.b == segment.c) {
                    at1 next = segment.a();
                    source.O = next;
                    ct1.a(segment);
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void close() {
        try {
            OutputStream out = O;
            eu1 handle = Q;
            ww1 timeout = this.P;

            timeout.h();
            // Only a close that actually acted on the socket reports a timeout
            boolean completed = false;
            try {
                try {
                    AtomicInteger state = (AtomicInteger) handle.Q;
                    Socket socket = (Socket) handle.P;
                    // Bit 1 marks the output side closed; with both sides closed (3) the socket itself is closed
                    while (true) {
                        int current = state.get();
                        // If bit 1 is already set, a repeated close does nothing and completed
                        // stays false.
                        if ((current & 1) != 0) {
                            break;
                        }
                        int updated = current | 1;
                        // A failed compareAndSet means the flags changed meanwhile; the loop
                        // rereads them and tries again.
                        if (!state.compareAndSet(current, updated)) {
                            continue;
                        }
                        // From 0 the flags become 1 and only the output side is shut down; from 2
                        // they become 3 and the whole socket is closed.
                        if (updated == 3) {
                            socket.close();
                            completed = true;
                        } else if (!socket.isClosed() && !socket.isOutputShutdown()) {
                            out.flush();
                            try {
                                socket.shutdownOutput();
                            } catch (UnsupportedOperationException e) {
                                out.close();
                            }
                            completed = true;
                        }
                        break;
                    }
                } catch (IOException e) {
                    if (!timeout.i()) {
                        throw e;
                    }
                    throw timeout.j(e);
                }
            } catch (Throwable e) {
                timeout.i();
                throw e;
            }
            if (timeout.i() && completed) {
                throw timeout.j(null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final void flush() {
        try {
            ww1 timeout = this.P;
            // Uses the same bracketing as B(): the result of i() after the flush decides whether
            // j() replaces a failure or turns a success into one.
            timeout.h();
            try {
                try {
                    O.flush();
                } catch (IOException e) {
                    if (!timeout.i()) {
                        throw e;
                    }
                    throw timeout.j(e);
                }
            } catch (Throwable e) {
                timeout.i();
                throw e;
            }
            if (timeout.i()) {
                throw timeout.j(null);
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public final n52 g() {
        return this.P;
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("sink(");
        Socket socket = (Socket) Q.P;
        sb.append(socket);
        sb.append(')');
        return sb.toString();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because of erasure the cast to T is unchecked, so the original throwable propagates
        // unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
