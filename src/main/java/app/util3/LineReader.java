/*
 * Reads text lines from an InputStream through its own byte buffer, accepting LF or CRLF endings
 * and only UTF-8. readLine serves a line straight from the buffer when a line feed is already
 * there. Otherwise it copies the partial line into a growing stream and refills until one appears,
 * and fillBuffer throws EOFException when the stream ends. Reads and close synchronize on the
 * stream, and close discards the buffer so later reads throw IOException.
 */
package app.util3;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

/**
 * buffered line reader
 */
public class LineReader implements Closeable {

    public final InputStream stream;
    /**
     * charset
     */
    public final Charset charset;
    /**
     * buffered bytes
     */
    public byte[] buffer;
    /**
     * current pos in buffered bytes
     */
    public int pos;
    /**
     * buffered byte length
     */
    public int end;

    public LineReader(InputStream in, Charset charset) {
        // Uses a default buffer of 8192 bytes.
        this(in, 8192, charset);
    }

    public LineReader(InputStream in, int capacity, Charset charset) {
        if (in == null || charset == null) {
            // throw null raises a NullPointerException for a missing stream or charset.
            throw null;
        }
        if (capacity < 0) {
            throw new IllegalArgumentException("capacity <= 0");
        }

        if (!charset.equals(Encodings.UTF_8)) {
            throw new IllegalArgumentException("Unsupported encoding");
        }

        this.stream = in;
        this.charset = charset;
        this.buffer = new byte[capacity];
    }

    /**
     * read a line from underlined stream
     */
    public String readLine() throws IOException {
        synchronized (stream) {
            if (buffer == null) {
                throw new IOException("LineReader is closed");
            }

            if (pos >= end) {
                fillBuffer();
            }

            // Fast path example: buffered bytes a, b, CR, LF, c with pos 0 find the LF at 3 and
            // drop the CR at 2. It returns "ab" and leaves pos at 4 for the next call.
            for (int i = pos; i != end; ++i) {
                if (buffer[i] == 10) {
                    int lineEnd = i;
                    // A CR is only stripped when it lies inside the current line. At i == pos, the
                    // byte before belongs to the previous line.
                    if (i != pos && buffer[i - 1] == 13) {
                        lineEnd = i - 1;
                    }

                    String res = new String(buffer, pos, lineEnd - pos, charset.name());
                    pos = i + 1;
                    return res;
                }
            }

            // Sized for the leftover bytes plus some room. Its toString strips one trailing CR,
            // which covers a CR LF pair split across two buffer fills.
            ByteArrayOutputStream out = new ByteArrayOutputStream(end - pos + 80) {
                @Override
                public String toString() {
                    int length = (count > 0 && buf[count - 1] == '\r') ? count - 1 : count;
                    try {
                        return new String(buf, 0, length, getCharset(LineReader.this).name());
                    } catch (UnsupportedEncodingException e) {
                        // According to the JDK, this is impossible
                        throw new AssertionError(e);
                    }
                }
            };
            while (true) {
                // Each pass moves all remaining buffered bytes into out before refilling, because
                // fillBuffer overwrites the buffer from index 0.
                out.write(buffer, pos, end - pos);
                // Mark unterminated line in case fillBuffer throws EOFException
                end = -1;
                fillBuffer();
                // Try to find LF in the buffered data and return the line if successful.
                for (int i = pos; i != end; ++i) {
                    if (buffer[i] == 10) {
                        // When the LF is the first byte of the new fill, there is nothing more to
                        // copy. Any CR before it is already in out and is stripped by toString.
                        if (i != pos) {
                            out.write(buffer, pos, i - pos);
                        }
                        pos = i + 1;
                        return out.toString();
                    }
                }
            }
        }
    }

    /**
     * if reader is at eof
     */
    public boolean isEof() {
        // True only after readLine's slow path hit the end of the stream mid-line: end was set to
        // -1 and fillBuffer threw before resetting it.
        return this.end == -1;
    }

    /**
     * close the reader
     */
    @Override
    public void close() throws IOException {
        synchronized (stream) {
            if (buffer != null) {
                buffer = null;
                stream.close();
            }
        }
    }

    public final void fillBuffer() throws IOException {
        // Reads at most one buffer's worth. A short read is fine because pos and end mark the
        // valid bytes.
        int result = stream.read(buffer, 0, buffer.length);
        if (result == -1) {
            throw new EOFException();
        }
        pos = 0;
        end = result;
    }

    public static Charset getCharset(LineReader reader) {
        return reader.charset;
    }
}
