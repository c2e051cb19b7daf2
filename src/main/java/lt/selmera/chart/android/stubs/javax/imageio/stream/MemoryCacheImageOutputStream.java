/*
 * Holds the OutputStream passed to the constructor and returns that same stream from getStream,
 * with no buffering of its own.
 */
package lt.selmera.chart.android.stubs.javax.imageio.stream;

import java.io.OutputStream;

/**
 * Wraps the stream ImageIO.write encodes into.
 */
public class MemoryCacheImageOutputStream {

    private final OutputStream stream;

    public MemoryCacheImageOutputStream(OutputStream stream) {
        this.stream = stream;
    }

    public OutputStream getStream() {
        return stream;
    }
}
