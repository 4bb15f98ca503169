/*
 * Encodes and decodes the 4-byte packet header. The first short packs type and length; the second
 * packs a 2-bit version and a 6-bit attribute count in its high byte, with the low byte reserved.
 */
package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;

/**
 * type: 4 bits | length: 12 bits |
 * version: 2 bits | atts count: 6 bits | reserved 8 bits
 */
public class Header {
	public static final int SIZE = 4;
	public int type;
	public int length;
	public int attsCount;
	public int version;

	public Header(int version, int type, int length, int attsCount) {
		this.version = version;
		this.type = type;
		this.length = length;
		this.attsCount = attsCount;
	}

	public static Header load(byte[] bytes) {
		if (bytes == null || bytes.length < 4) {
			throw new IllegalArgumentException("header byte array mismatched");
		}
		short tl = Utils.toShort(bytes, 0, 2);
		short vl = Utils.toShort(bytes, 2, 2);
		// For example, shorts 0x3005 and 0x4300 decode to version 1, type 3, length 5 and 3
		// attributes.
		return new Header(vl >> 14, (short) ((tl & 0xF000) >> 12),
				(tl & 0x0FFF), (vl >> 8) & 0x003F);
	}

	public byte[] dump() {
		ByteBuffer buffer = ByteBuffer.allocate(4);
		buffer.putShort((short) (type << 12 | length));
		// Version 0 writes only the first short, leaving the last two bytes of the array zero.
		if (version > 0)
			buffer.putShort((short)(version << 14 | attsCount << 8));
		return buffer.array();
	}
}
