package com.selrovel.idl.msgpacklite.unpacker;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

import java.io.IOException;
import java.io.InputStream;

/**
 * Packed input read from a stream of a known length.
 */
public class StreamInput {

    public final MessageUnpacker unpacker;
    public final int length;

    public StreamInput(InputStream in, int length) {
        this.unpacker = MessagePack.newDefaultUnpacker(in);
        this.length = length;
    }

    public boolean hasMore() throws IOException {
        return unpacker.getTotalReadBytes() < length && unpacker.hasNext();
    }

    public void close() throws IOException {
        unpacker.close();
    }
}
