/*
 * Reassembles a body that arrives split across several data packets. pushChunk appends each piece
 * into a buffer that grows on demand but never beyond totalCount. dump returns the bytes only once
 * totalCount bytes have arrived.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Chunk {
	public int totalCount;
	public ByteBuffer byteBuffer;
	
	public Chunk(int totalCount) {
		this.totalCount = totalCount;
		byteBuffer = ByteBuffer.allocate(0);
	}
	
	public byte[] dump() throws LwsException {
		// Returning null means more pieces are still expected.
		if (byteBuffer.position() < totalCount) {
			return null;
		}
		((Buffer) byteBuffer).flip();
		return Utils.toBytes(byteBuffer);
	}
	
	public void pushChunk(byte[] body) throws LwsException {
		if (body == null) {
			throw new LwsException("chunk body can't be empty");
		}
		if (body.length > totalCount - byteBuffer.position()) {
			throw new LwsException("chunk body exceeds total count");
		}
		if (body.length > byteBuffer.remaining()) {
			// Capacity doubles but is capped at totalCount. With a 300-byte total and 100-byte
			// pieces, it allocates 100, then max(200, 200) = 200, then min(300, 400) = 300.
			long wanted = Math.max((long) byteBuffer.capacity() * 2, (long) byteBuffer.position() + body.length);
			ByteBuffer grown = ByteBuffer.allocate((int) Math.min((long) totalCount, wanted));
			((Buffer) byteBuffer).flip();
			grown.put(byteBuffer);
			byteBuffer = grown;
		}
		byteBuffer.put(body);
	}
}
