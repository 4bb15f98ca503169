/*
 * Builds a multipart/form-data body from text fields and streamed files, and writes it to an
 * OutputStream with optional percentage progress. addField and addFile queue parts that know their
 * estimated size and how to write themselves. writeTo emits the parts in insertion order, then the
 * closing boundary. getTotalSize sums the estimates once and caches the result, and addProgress
 * divides the running byte count by that total on each write. getBoundary exposes the random
 * boundary for the request header.
 */
package app.navigation;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MultipartBuilder {
    public static final byte[] BINARY_HEADER;
    public static final byte[] CRLF;
    public static final char[] BOUNDARY_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();
    /**
     * Thirty random characters from BOUNDARY_CHARS, made once per builder. Every part starts with
     * boundaryBytes, and the body ends with endBytes.
     */
    public final String boundary;
    public final byte[] boundaryBytes;
    public final byte[] endBytes;
    public final List<Part> parts;
    /**
     * Running count of bytes credited by addProgress. It is volatile so a listener on another
     * thread reads current values.
     */
    public volatile int progress;
    public ProgressListener progressListener;
    public volatile int totalSize;

    public interface Part {
        void write(OutputStream outputStream) throws IOException;
        int getSize();
    }

    public interface ProgressListener {
        void onProgress(int i);
    }

    static {
        BINARY_HEADER = "Content-Transfer-Encoding: binary\r\n".getBytes();
        CRLF = "\r\n".getBytes();
    }

    public MultipartBuilder() {
        this.parts = new ArrayList();
        this.progressListener = null;
        StringBuilder buf = new StringBuilder();
        Random rand = new Random();
        for (int i = 0; i < 30; i++) {
            buf.append(BOUNDARY_CHARS[rand.nextInt(BOUNDARY_CHARS.length)]);
        }
        this.boundary = buf.toString();
        this.boundaryBytes = ("--" + this.boundary + "\r\n").getBytes();
        this.endBytes = ("--" + this.boundary + "--\r\n").getBytes();
    }

    public void setProgressListener(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public String getBoundary() {
        return this.boundary;
    }

    public void addField(final String name, final String value) {
        this.parts.add(new Part() {
            public int getSize() {
                // Adds a fixed 120 bytes for the boundary, headers and CRLFs to the byte lengths
                // of name and value. For example, name "a" and value "xy" give 123.
                return name.getBytes().length + 120 + value.getBytes().length;
            }

            public void write(OutputStream outputStream) throws IOException {
                // An IOException is passed on to the caller, so the upload stops instead of going
                // on with a part that may be incomplete.
                try {
                    outputStream.write(MultipartBuilder.this.boundaryBytes);
                    outputStream.write(MultipartBuilder.this.dispositionHeader(name));
                    outputStream.write(MultipartBuilder.this.contentTypeHeader("text/plain; charset=UTF-8"));
                    outputStream.write(MultipartBuilder.this.CRLF);
                    outputStream.write(value.getBytes());
                    outputStream.write(MultipartBuilder.this.CRLF);
                    outputStream.flush();
                    // A field's progress is credited in one step after it is fully written, using
                    // the same figure as getSize.
                    MultipartBuilder.this.addProgress(name.getBytes().length + 120 + value.getBytes().length);
                } catch (IOException e) {
                    throw e;
                }
            }
        });
    }

    public void addFile(final String name, final String filename, final InputStream inputStream, final int length, final String contentType) {
        this.parts.add(new Part() {
            public int getSize() {
                // The fixed 153 bytes cover the boundary, headers and trailing CRLF. write credits
                // 151 after the headers and 2 for the final CRLF, so progress reaches this size
                // when the stream yields exactly length bytes.
                return name.getBytes().length + 153 + filename.getBytes().length + length;
            }

            public void write(OutputStream outputStream) throws IOException {
                byte[] buffer = new byte[4096];
                try {
                    outputStream.write(MultipartBuilder.this.boundaryBytes);
                    outputStream.write(MultipartBuilder.this.fileDispositionHeader(name, filename));
                    outputStream.write(MultipartBuilder.this.contentTypeHeader(contentType));
                    outputStream.write(MultipartBuilder.this.BINARY_HEADER);
                    outputStream.write(MultipartBuilder.this.CRLF);
                    outputStream.flush();
                    MultipartBuilder.this.addProgress(name.getBytes().length + 151 + filename.getBytes().length);
                    while (true) {
                        // Copies in chunks of up to 4096 bytes and credits each chunk once it is
                        // flushed.
                        int read = inputStream.read(buffer);
                        if (-1 != read) {
                            outputStream.write(buffer, 0, read);
                            outputStream.flush();
                            MultipartBuilder.this.addProgress(read);
                        } else {
                            outputStream.write(MultipartBuilder.this.CRLF);
                            outputStream.flush();
                            MultipartBuilder.this.addProgress(MultipartBuilder.this.CRLF.length);
                            outputStream.flush();
                            return;
                        }
                    }
                } finally {
                    // The stream is closed whether the copy succeeds or fails, and an exception on
                    // close is ignored.
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                        }
                    }
                }
            }
        });
    }

    public void writeTo(OutputStream os) throws IOException {
        for (Part part : this.parts) {
            part.write(os);
        }
        os.write(this.endBytes);
        os.flush();
    }

    public int getTotalSize() {
        // Cached after the first positive result, so parts added later do not change the total
        // used for progress.
        if (totalSize > 0) {
            return totalSize;
        }
        int total = 0;
        for (Part part : this.parts) {
            total += part.getSize();
        }
        total += this.endBytes.length;
        totalSize = total;
        return total;
    }

    public final byte[] contentTypeHeader(String type) {
        return ("Content-Type: " + contentTypeOrDefault(type) + "\r\n").getBytes();
    }

    public final byte[] dispositionHeader(String name) {
        return ("Content-Disposition: form-data; name=\"" + name + "\"\r\n").getBytes();
    }

    public final byte[] fileDispositionHeader(String name, String filename) {
        return ("Content-Disposition: form-data; name=\"" + name + "\"; filename=\"" + filename + "\"\r\n").getBytes();
    }

    public final void addProgress(int size) {
        this.progress += size;
        ProgressListener listener = this.progressListener;
        if (listener != null) {
            // The 100L makes the product a long so large byte counts do not overflow int. For
            // example, 300 of 1200 bytes gives 25.
            listener.onProgress((int) ((this.progress * 100L) / getTotalSize()));
        }
    }

    public final String contentTypeOrDefault(String contentType) {
        // A null content type falls back to application/octet-stream.
        return contentType == null ? "application/octet-stream" : contentType;
    }
}
