package ads.container;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads size bytes of a stream, starting offset bytes in.
 */
public class LimitedInputStream extends FilterInputStream {
    public int remaining;

    public LimitedInputStream(InputStream in, int offset, int size) throws IOException {
        super(in);
        long skipped = 0;
        while (skipped < offset) {
            long n = in.skip(offset - skipped);
            if (n <= 0) break;
            skipped += n;
        }
        remaining = size;
    }

    @Override
    public int available() throws IOException {
        return Math.min(super.available(), remaining);
    }

    @Override
    public int read() throws IOException {
        if (remaining <= 0) return -1;
        int b = super.read();
        if (b >= 0) remaining--;
        return b;
    }

    @Override
    public int read(byte[] buffer, int offset, int length) throws IOException {
        if (remaining <= 0) return -1;
        int n = super.read(buffer, offset, Math.min(length, remaining));
        if (n > 0) remaining -= n;
        return n;
    }
}
