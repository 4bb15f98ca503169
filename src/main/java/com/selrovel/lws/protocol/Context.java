/*
 * Holds per-connection protocol state for both directions. dataRequest splits outgoing bodies into
 * Data packets stamped with the next local sequence. onDataPacket checks the incoming sequence and
 * checksum, then reassembles chunked bodies by chunk id. localSeq and peerSeq wrap at 16 bits, and
 * chunkMapping keeps partial bodies until they are complete. Version 0 skips sequences, checksums
 * and chunk attributes.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import com.selrovel.lws.protocol.Attributes.ChunkAtt;
import com.selrovel.lws.protocol.Attributes.Name;

public abstract class Context {
	
	
	public int localSeq;
	public int peerSeq;
	public StreamCipher cipher = null;
	public int version = 1;
	
	public AtomicInteger chunkId = new AtomicInteger(0);
	public Map<Integer, Chunk> chunkMapping = new HashMap<Integer, Chunk>();
	
	public void dataRequest(byte[] body, List<Data> requests) {
		if (body.length > MAX_PACKET_SIZE) {
			int size = 0;
			// Chunk ids cycle through 0-255, which keeps them inside the receiver's id range
			// check.
			int id = version > 0 ? (chunkId.incrementAndGet() & 0xFF) : 0;
			int splitSize = MAX_PACKET_SIZE;
			if (version > 0) {
				// leave room for the chunk attribute (2-byte header + 6-byte value)
				splitSize -= 8;
			}
			// With a 10000-byte body and a split size of 4065, this yields pieces of 4065, 4065
			// and 1870 bytes.
			while (size * splitSize < body.length) {
				byte[] b = new byte[((size + 1) * splitSize > body.length) ? (body.length - size * splitSize) : splitSize ];
				System.arraycopy(body, size * splitSize, b, 0, b.length);
				Data data = PacketFactory.data(cipher, version, b);
				if (version > 0) {
					ChunkAtt chunkAtt = new ChunkAtt();
					chunkAtt.chunkId = id;
					chunkAtt.chunkCount = body.length;
					data.attributes.putByteArray(Name.CHUNK, chunkAtt.dump());
					// Each piece takes its own sequence number, and localSeq wraps from 65535 to
					// 0.
					data.setSequence(this.localSeq = ((localSeq + 1) & 0xFFFF));
				}
				size += 1;
				requests.add(data);
			}
		} else {
			Data data = PacketFactory.data(cipher, version, body);
			if (version > 0) {
				data.setSequence(this.localSeq = ((localSeq + 1) & 0xFFFF));
			}
			requests.add(data);
		}
	}
	
	public byte[] onDataPacket(Data data) throws LwsException {
		// A packet with neither attributes nor body yields null.
		if (data.lenOfAttributes() == 0) {
			return null;
		}
		
		byte[] body = null;
		if (version > 0) {
			//check sum
			int sum = Utils.checksum(data.body());
			// The incoming sequence must be exactly one past the last accepted one; with peerSeq
			// 7, only 8 passes. The check runs before peerSeq advances, so a rejected packet
			// leaves the state unchanged.
			if (peerSeq != ((data.getSequence() - 1) & 0xFFFF)) {
				throw new LwsException("replay attack! seq: " + peerSeq + ", peer seq: " + ((data.getSequence() - 1) & 0xFFFF));
			}
			if (sum != data.getCheckSum()) {
				throw new LwsException("checksum fail! checksum: " + sum + ", peer checksum: " + data.getCheckSum());
			}
			peerSeq = ((peerSeq + 1) & 0xFFFF);
			//split version check
			byte[] chunkAttByte = data.attributes.getByteArray(Name.CHUNK);
			if (chunkAttByte != null) {
				ChunkAtt chunkAtt = new ChunkAtt();
				chunkAtt.load(chunkAttByte);
				if (chunkAtt.chunkId < 0 || chunkAtt.chunkId > 0xFF) {
					throw new LwsException("invalid chunk id: " + chunkAtt.chunkId);
				}
				// The count sizes the Chunk buffer, so it must be positive and fit in an int.
				if (chunkAtt.chunkCount <= 0 || chunkAtt.chunkCount > Integer.MAX_VALUE) {
					throw new LwsException("invalid chunk count: " + chunkAtt.chunkCount);
				}
				Chunk chunk = chunkMapping.get(chunkAtt.chunkId);
				// The first piece for an id creates a buffer with the announced total, and later
				// pieces with that id append in arrival order.
				if (chunk == null) {
					chunk = new Chunk((int)chunkAtt.chunkCount);
					chunkMapping.put(chunkAtt.chunkId, chunk);
				}
				chunk.pushChunk(data.body());
				body = chunk.dump();
				// Removing a finished entry lets the id be reused after the counter wraps.
				if (body != null) {
					chunkMapping.remove(chunkAtt.chunkId);
				}
			} else {
				body = data.body();
			}
		} else {
			body = data.body();
		}
		return body;
	}
	
	/**
	 * Largest body sent in a single Data packet before dataRequest splits it.
	 */
	public final int MAX_PACKET_SIZE = 4073;
	public final ByteBuffer readBuffer = ByteBuffer.allocate(8192);
}
