/*
 * Copies an input stream into an output stream in 4096-byte chunks, and can feed each chunk to an
 * MD5 digest so that the copy and its hash come from one pass. Neither method closes or flushes
 * either stream, so the caller owns both.
 */
package com.taobao.android.sopatch.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Input2OutputUtils {

    public static final int PAGE_SIZE = 4096;

    public static void input2Output(InputStream inputStream, OutputStream outputStream)
        throws IOException {
        byte[] catchBuffer = new byte[PAGE_SIZE];
        int length = 0;
        // read may return fewer than PAGE_SIZE bytes, so only the first length bytes are written.
        // A return of -1 marks the end of the stream.
        while ((length = inputStream.read(catchBuffer, 0, PAGE_SIZE)) != -1) {
            outputStream.write(catchBuffer, 0, length);
        }
    }

    public static String input2OutputReturnMd5(InputStream inputStream,
                                               OutputStream outputStream) throws NoSuchAlgorithmException, IOException {
        MessageDigest messageDigest = MessageDigest.getInstance("MD5");
        byte[] catchBuffer = new byte[PAGE_SIZE];
        int length = 0;
        while ((length = inputStream.read(catchBuffer, 0, PAGE_SIZE)) != -1) {
            messageDigest.update(catchBuffer, 0, length);
            outputStream.write(catchBuffer, 0, length);
        }

        return MD5Utils.getMd52String(messageDigest);
    }
}
