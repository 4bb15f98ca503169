package com.alibaba.wireless.lst.share.utils;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stream helpers that swallow close failures and copy streams through a fixed buffer.
 */
public class IOUtil {
    /**
     * Null is accepted and ignored. An IOException from close is dropped, so callers cannot tell
     * whether a flush on close failed.
     */
    public static void closeQuietly(Closeable closeable) {
        if (null != closeable) {
            try {
                closeable.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * The default buffer size (4k) to use for
     * <code>{@link #copyLarge(InputStream, OutputStream)}</code>
     */
    private static final int DEFAULT_BUFFER_SIZE = 1024 * 4;

    /**
     * Copy bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>
     * <p/>
     * This method uses the provided buffer, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @param buffer the buffer to use for the copy
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          In case of an I/O problem
     */
    public static long copyLarge(InputStream input, OutputStream output, byte[] buffer) throws IOException {
        // The count is a long, so copies larger than 2 GB are counted without overflow.
        long count = 0;
        int n = 0;
        while (-1 != (n = input.read(buffer))) {
            output.write(buffer, 0, n);
            count += n;
        }
        return count;
    }

    /**
     * Copy bytes from an <code>InputStream</code> to an
     * <code>OutputStream</code>.
     * <p/>
     * This method buffers the input internally, so there is no need to use a
     * <code>BufferedInputStream</code>.
     *
     * @param input  the <code>InputStream</code> to read from
     * @param output the <code>OutputStream</code> to write to
     * @return the number of bytes copied
     * @throws NullPointerException if the input or output is null
     * @throws IOException          In case of an I/O problem
     */
    public static long copyLarge(InputStream input, OutputStream output)
            throws IOException {
        // A new 4 KB buffer is allocated on each call. Pass your own buffer to the three-argument
        // overload to reuse one.
        return copyLarge(input, output, new byte[DEFAULT_BUFFER_SIZE]);
    }

    /**
     * These overloads let InputStream and OutputStream calls resolve without a cast. Both delegate
     * to the Closeable version.
     */
    public static void closeQuietly(InputStream in) {
        closeQuietly((Closeable) in);
    }

    public static void closeQuietly(OutputStream out) {
        closeQuietly((Closeable) out);
    }
}
