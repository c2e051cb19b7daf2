/*
 * Holds the given InputStream without reading, buffering or closing it; getStream returns that
 * same stream.
 */
package lt.selmera.chart.android.stubs.javax.imageio.stream;

import java.io.InputStream;

/**
 * Wraps the stream ImageIO.read decodes from.
 */
public class MemoryCacheImageInputStream {

    private final InputStream stream;

    public MemoryCacheImageInputStream(InputStream stream) {
        this.stream = stream;
    }

    public InputStream getStream() {
        return stream;
    }
}
