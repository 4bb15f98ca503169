// Stand-in for anet.channel.bytes.ByteArray (Alibaba ANet network library): a chunk of received body.
package anet.channel.bytes;

import java.io.IOException;
import java.io.OutputStream;

public class ByteArray {
    private final byte[] buffer;
    private final int dataLength;

    private ByteArray(byte[] buffer, int dataLength) {
        this.buffer = buffer;
        this.dataLength = dataLength;
    }

    public static ByteArray wrap(byte[] bytes) {
        return new ByteArray(bytes, bytes == null ? 0 : bytes.length);
    }

    public static ByteArray wrap(byte[] bytes, int length) {
        return new ByteArray(bytes, length);
    }

    public byte[] getBuffer() {
        return buffer;
    }

    public int getDataLength() {
        return dataLength;
    }

    public void writeTo(OutputStream out) throws IOException {
        if (buffer != null) {
            out.write(buffer, 0, dataLength);
        }
    }
}
