/*
 * Adapts Packer to a msgpack-core MessagePacker that writes to the given stream through a
 * 2048-byte buffer. The array and map begin calls write only a count header, so callers must then
 * write that many elements, or that many key and value pairs for maps. The end calls write
 * nothing, and buffered output may stay unwritten until close.
 */
package com.selrovel.idl.msgpacklite.packer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessagePacker;

public class MessagePackPackerNg extends AbstractPacker {
    public MessagePacker packer;

    public MessagePackPackerNg(OutputStream out) {
        MessagePack.PackerConfig config = new MessagePack.PackerConfig();
        packer = config.withBufferSize(2048)
                       .withSmallStringOptimizationThreshold(1024)
                       .newPacker(out);
    }

    @Override
    public void close() {
        // Errors on close are swallowed, so a failed final flush to the stream is not reported.
        try {
            packer.close();
        } catch (IOException ignore) {

        }
    }

    @Override
    public Packer writeArrayBegin(int count) throws IOException {
        packer.packArrayHeader(count);
        return this;
    }

    @Override
    public void writeBigInteger(BigInteger value) throws IOException {
        packer.packBigInteger(value);
    }

    @Override
    public void writeBoolean(boolean value) throws IOException {
        packer.packBoolean(value);
    }

    @Override
    public void writeByte(byte value) throws IOException {
        packer.packByte(value);
    }

    @Override
    public void writeByteArray(byte[] value, int offset, int length) throws IOException {
        // Writes a binary header of length bytes, then the bytes of value from offset up to offset
        // plus length.
        packer.packBinaryHeader(length);
        packer.writePayload(value, offset, length);
    }

    @Override
    public void writeByteBuffer(ByteBuffer value) throws IOException {
        // Only the bytes between position and limit are written.
        int remaining = value.remaining();
        if (value.hasArray()) {
            int length = remaining;
            packer.packBinaryHeader(length);
            // Starts at arrayOffset plus position and leaves position where it was; the
            // direct branch advances it.
            packer.writePayload(value.array(), value.arrayOffset() + value.position(), length);
        } else {
            // Buffers without an accessible array are copied into a new array, which is then
            // handed to addPayload and not touched again.
            byte[] bytes = new byte[remaining];
            value.get(bytes);
            packer.packBinaryHeader(remaining);
            packer.addPayload(bytes);
        }
    }

    @Override
    public void writeDate(Date value) throws IOException {
        // Stored as a plain integer of milliseconds since the epoch, with no timestamp type, so
        // 1.5 seconds after the epoch packs as 1500.
        long bigSecond = (value.getTime());
        packer.packLong(bigSecond);
    }

    @Override
    public void writeDouble(double v) throws IOException {
        packer.packDouble(v);
    }

    @Override
    public void writeFloat(float value) throws IOException {
        packer.packFloat(value);
    }

    @Override
    public void writeInt(int value) throws IOException {
        packer.packInt(value);
    }

    @Override
    public void writeLong(long value) throws IOException {
        packer.packLong(value);
    }

    @Override
    public Packer writeMapBegin(int count) throws IOException {
        packer.packMapHeader(count);
        return this;
    }

    @Override
    public Packer writeNil() throws IOException {
        packer.packNil();
        return this;
    }

    @Override
    public void writeShort(short value) throws IOException {
        packer.packShort(value);
    }

    @Override
    public void writeString(String value) throws IOException {
        packer.packString(value);
    }

    @Override
    public Packer writeArrayEnd(boolean check) throws IOException {
        // The check flag is ignored, and nothing verifies that the count given at the begin call
        // was met.
        return this;
    }

    @Override
    public Packer writeMapEnd(boolean check) throws IOException {
        return this;
    }
}
