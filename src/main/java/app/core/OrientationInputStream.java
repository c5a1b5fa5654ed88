/*
 * Wraps an input stream and splices a fixed header table plus one orientation byte in after the
 * first two bytes of the wrapped stream. bytesRead counts the bytes handed out so far and decides
 * where each read comes from. Bytes 0 and 1 come from the wrapped stream, the next
 * EXIF_HEADER.length bytes come from the table, the byte at orientationIndex is the orientation,
 * and everything after that passes through. The inserted bytes consume no input, so mark and reset
 * are refused.
 */
package app.core;

import androidx.annotation.NonNull;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class OrientationInputStream extends FilterInputStream {
    private static final byte[] EXIF_HEADER =
            new byte[] {
                (byte) 0xFF, (byte) 0xE1, 0x00, 0x1C, 0x45, 0x78, 0x69, 0x66, 0x00, 0x00, 0x4D, 0x4D,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x08, 0x00, 0x01, 0x01, 0x12, 0x00, 0x02, 0x00, 0x00,
                0x00, 0x01, 0x00
            };

    // The header is served after the first two bytes of the stream, followed by the orientation byte.
    private static final int orientationIndex = EXIF_HEADER.length + 2;

    private final byte orientation;
    private int bytesRead;

    public OrientationInputStream(InputStream in, int orientation) {
        super(in);
        // Accepts -1 through 8; the value is kept as a single byte.
        if (orientation < -1 || orientation > 8) {
            throw new IllegalArgumentException("Cannot add invalid orientation: " + orientation);
        }
        this.orientation = (byte) orientation;
    }

    @Override
    public int read(@NonNull byte[] buffer, int byteOffset, int byteCount) throws IOException {
        int read;
        if (bytesRead > orientationIndex) {
            read = super.read(buffer, byteOffset, byteCount);
        } else if (bytesRead == orientationIndex) {
            // The orientation byte is returned alone as a one-byte read.
            buffer[byteOffset] = orientation;
            read = 1;
        } else if (bytesRead < 2) {
            // Only the bytes still missing from the first two are requested, so a read cannot run
            // past the splice point. For example, with bytesRead at 0 it asks for 2 bytes even if
            // byteCount is 4096.
            read = super.read(buffer, byteOffset, 2 - bytesRead);
        } else {
            // Copies as much of the remaining table as fits. For example, with bytesRead 2 and
            // byteCount 10 it serves table entries 0 to 9, and the next call resumes at entry 10.
            read = Math.min(orientationIndex - bytesRead, byteCount);
            System.arraycopy(EXIF_HEADER, bytesRead - 2, buffer, byteOffset, read);
        }
        // A -1 at end of stream leaves the counter unchanged.
        if (read > 0) {
            bytesRead += read;
        }
        return read;
    }

    @Override
    public int read() throws IOException {
        int value;
        if (bytesRead >= 2 && bytesRead <= orientationIndex) {
            if (bytesRead == orientationIndex) {
                value = orientation;
            } else {
                // Masked with 0xFF so that a table byte above 0x7F comes back as 0–255 rather than
                // negative, leaving -1 to mean end of stream.
                value = EXIF_HEADER[bytesRead - 2] & 0xFF;
            }
        } else {
            value = super.read();
        }

        if (value != -1) {
            bytesRead++;
        }
        return value;
    }

    @Override
    public long skip(long byteCount) throws IOException {
        // Skipping always goes to the wrapped stream, and the skipped count advances bytesRead as
        // if those bytes had been read.
        long skipped = super.skip(byteCount);
        if (skipped > 0) {
            bytesRead += skipped;
        }
        return skipped;
    }

    @Override
    public void mark(int readlimit) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void reset() throws IOException {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
