/*
 * Splits a byte stream into framed packets and frames packets back into bytes. Each frame is a
 * 4-byte header, holding the version, type, body length and attribute count, followed by the body.
 * decode consumes only whole frames and leaves any trailing partial frame in the buffer.
 */
package com.selrovel.lws.client;

import com.selrovel.lws.protocol.Header;
import com.selrovel.lws.protocol.Packet;
import com.selrovel.lws.protocol.PacketFactory;
import com.selrovel.lws.protocol.StreamCipher;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.List;

public class ClientSideCodec {

    public static void decode(StreamCipher cipher,
            ByteBuffer buffer,
            List<Packet> packets) {

        // each packet is a 4-byte header followed by header.length body bytes
        while (buffer.remaining() >= 4) {

            byte[] headerBytes = new byte[4];
            // Reading through a read-only view peeks at the header without moving the buffer's
            // position, so an incomplete frame is left untouched.
            buffer.asReadOnlyBuffer().get(headerBytes);
            Header header;
            header = Header.load(headerBytes);

            // For example, with header.length 10 and 12 bytes remaining, 14 bytes are needed, so
            // decoding stops with the position still at the header.
            if (buffer.remaining() < header.length + 4) {
                return;
            }

            ((Buffer) buffer).position(buffer.position() + 4);

            Packet packet = PacketFactory.newInstance(header.type, header.version, cipher);

            // The view is limited to the body, so the get reads exactly header.length bytes.
            ByteBuffer sub = buffer.asReadOnlyBuffer();
            ((Buffer) sub).limit(buffer.position() + header.length);
            byte[] packetDumpBytes = new byte[header.length];
            sub.get(packetDumpBytes);

            if (header.length == 0) {
                // An empty body has nothing to load, so the packet stays empty.
            } else if (header.attsCount > 0) {
                // The attribute count from the header tells the packet how many attributes to
                // parse out of the body.
                packet.loadWithAtts(packetDumpBytes, header.attsCount);
            } else {
                packet.load(packetDumpBytes);
            }

            ((Buffer) buffer).position(buffer.position() + header.length);
            packets.add(packet);

        }
    }

    public static ByteBuffer encode(Packet pk) {
        byte[] data = pk.dump();
        byte[] header = new Header(pk.version, pk.type(), data.length, pk.attributes.attsCounter()).dump();

        // The buffer is flipped after filling so the caller can read the header followed by the
        // body from position 0.
        ByteBuffer buffer = ByteBuffer.allocate(data.length + 4);
        buffer.put(header);
        buffer.put(data);
        ((Buffer) buffer).flip();

        return buffer;
    }

}
