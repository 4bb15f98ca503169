package app.proto;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import app.proto.schema.Schema;

/**
 * Writes a message to bytes with its schema, and merges bytes back into a message.
 */
public final class ProtoIO {

    private ProtoIO() {
    }

    /**
     * The buffer is used as scratch space and is empty again when this returns.
     */
    public static <T> byte[] toByteArray(T message, Schema<T> schema, final ProtoBuffer buffer) {
        try {
            DataOutputStream out = new DataOutputStream(new OutputStream() {
                @Override
                public void write(int b) {
                    buffer.write(b);
                }

                @Override
                public void write(byte[] b, int off, int len) {
                    buffer.write(b, off, len);
                }
            });
            schema.writeTo(out, message);
            out.flush();
            return buffer.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException("Serializing " + message.getClass().getName() + " failed", e);
        } finally {
            buffer.clear();
        }
    }

    /**
     * Fields found in the bytes are set on the message; fields the message no longer has are skipped.
     */
    public static <T> void mergeFrom(byte[] data, T message, Schema<T> schema) throws IOException {
        schema.mergeFrom(new DataInputStream(new ByteArrayInputStream(data)), message);
    }
}
