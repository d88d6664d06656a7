/*
 * Reads frames from a FrameReader on behalf of a FrameConnection until reading stops, then closes
 * the connection with codes that reflect how it ended. A clean end closes with NO_ERROR for the
 * connection and CANCEL for streams. An IOException closes with PROTOCOL_ERROR for both and passes
 * the exception along.
 */
package unnamed;

import java.io.IOException;

public final class ConnectionReader implements Action {
    public final FrameConnection handler;
    public final FrameReader reader;

    public ConnectionReader(FrameConnection connection, FrameReader frameReader) {
        this.handler = connection;
        this.reader = frameReader;
    }

    @Override
    public final Object invoke() {
        FrameError connectionCode = FrameError.INTERNAL_ERROR;
        FrameError streamCode = FrameError.INTERNAL_ERROR;
        IOException error = null;
        try {
            FrameReader frameReader = this.reader;
            // The first frame is read with the flag set to true, and a false result ends the
            // connection before any other frame is read.
            if (!frameReader.nextFrame(true, this)) {
                throw new IOException("Required SETTINGS preface not received");
            }
            // The loop body is empty because nextFrame hands each frame to this reader itself, and
            // a false result ends the loop.
            do {
            } while (frameReader.nextFrame(false, this));
            connectionCode = FrameError.NO_ERROR;
            streamCode = FrameError.CANCEL;
        } catch (IOException e) {
            error = e;
            connectionCode = FrameError.PROTOCOL_ERROR;
            streamCode = FrameError.PROTOCOL_ERROR;
        } finally {
            this.handler.close(connectionCode, streamCode, error);
            IoUtils.closeQuietly(this.reader);
        }
        return Unit.INSTANCE;
    }
}
