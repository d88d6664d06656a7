package unnamed;

import java.io.BufferedReader;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the lines of a reader. The next line is read ahead in {@link #hasNext()} until the end
 * of the input is reached.
 */
public final class LineIterator implements Iterator, CollectionMarker {
    public final LineSource source;
    public String line;
    public boolean eof;

    public LineIterator(LineSource source) {
        this.source = source;
    }

    @Override
    public boolean hasNext() {
        try {
            // Reads only when no line is buffered and the end is not yet reached, so repeated
            // hasNext calls consume a single line.
            if (line == null && !eof) {
                line = ((BufferedReader) source.reader).readLine();
                // Records the end of input so readLine is not called again.
                if (line == null) eof = true;
            }
            return line != null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Object next() {
        if (!hasNext()) throw new NoSuchElementException();
        String next = line;
        // Clearing the buffer makes the next hasNext read a fresh line.
        line = null;
        return next;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException("Operation is not supported for read-only collection");
    }

    // Rethrows checked I/O errors without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
