/*
 * Encodes and decodes a packet's attribute section. The section is a run of entries, each a 2-byte
 * header packing a 4-bit type and a 12-bit length, followed by that many value bytes. Values are
 * kept per type in the values array, indexed by Name ordinal, so one type can hold several byte
 * arrays. The put methods mostly replace a type's list, while load appends to it. length() gives
 * exactly the byte count that dump writes, so callers size a ByteBuffer from length() before
 * calling dump.
 */
package com.selrovel.lws.protocol;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * attribute header: type 4 bits | length 12 bits
 * attribute value: length bytes
 */
public class Attributes {
	public static class AttHeader {
		public static final int SIZE = 2;
		public int type;
		public int length;

		public byte[] dump() {
			ByteBuffer buffer = ByteBuffer.allocate(2);
			// The type fills the top 4 bits and the length the low 12, so the length must fit in
			// 12 bits (at most 4095). For example, type 3 with length 5 packs to 0x3005.
			buffer.putShort((short) (type << 12 | length));
			return buffer.array();
		}

		public void load(byte[] bytes) {
			if (bytes == null || bytes.length < 2) {
				throw new IllegalArgumentException("header byte array mismatched");
			}
			short tl = Utils.toShort(bytes, 0, 2);
			// Masks split the short back into its parts; 0x3005 gives type 3 and length 5.
			type = (short) ((tl & 0xF000) >> 12);
			length = (tl & 0x0FFF);
		}
		
		public AttHeader() {
			
		}

		public AttHeader(int type, int length) {
			this.type = type;
			this.length = length;
		}

	}

	public static enum Name {
		RESULT, KEY, EXPIRE, SIGN, USER_AGENT, SESSION_ID, SNI, EXTRA, KEEPALIVE, REALIP, VIA, CHUNK, SEQ_CHECKSUM, HEARTBEAT
	}
	
	
	/**
	 * Holds one list per Name, indexed by ordinal; a slot stays null until a value of that type is
	 * stored.
	 */
	public final List<byte[]>[] values = new ArrayList[Name.values().length];

	public int attsCounter() {
		int counter = 0;
		for (List<byte[]> v : values) {
			counter += v != null ? v.size() : 0;
		}
		return counter;
	}

	public boolean containsAttribute(Name name) {
		return values[name.ordinal()] != null && values[name.ordinal()].size() > 0;
	}

	/**
	 * Entries are written in ordinal order, and in insertion order within a type. The buffer needs
	 * at least length() bytes remaining.
	 */
	public void dump(ByteBuffer buffer) {
		for (int i = 0; i < values.length; i++) {
			if (values[i] != null && values[i].size() > 0) {
				for (byte[] value : values[i]) {
					AttHeader att = new AttHeader(i, value.length);
					buffer.put(att.dump());
					buffer.put(value);
				}
			}
		}
	}

	public byte[] getByteArray(Name name) {
		return getByteArray(name, 0);
	}

	/**
	 * Returns null when the type holds no value; an index past the list size throws from List.get.
	 */
	public byte[] getByteArray(Name name, int index) {
		if (values[name.ordinal()] == null || values[name.ordinal()].size() == 0) {
			return null;
		}
		return values[name.ordinal()].get(index);
	}

	public String getString(Name name) {
		return getString(name, 0);
	}

	public String getString(Name name, int index) {
		byte[] value = getByteArray(name, index);
		if (value == null) {
			return null;
		}
		return new String(value);
	}

	public int getUnSignedShort(Name name) {
		return getUnSignedShort(name, 0);
	}

	/**
	 * Returns -1 for an absent attribute, so callers can tell it apart from a stored 0.
	 */
	public int getUnSignedShort(Name name, int index) {
		if (values[name.ordinal()] == null || values[name.ordinal()].size() == 0) {
			return -1;
		}
		return (int) Utils.unsignedNumber(values[name.ordinal()].get(index));
	}

	public long getUnsignedInt(Name name) {
		return getUnsignedInt(name, 0);
	}

	public long getUnsignedInt(Name name, int index) {
		if (values[name.ordinal()] == null || values[name.ordinal()].size() == 0) {
			return -1;
		}
		return Utils.unsignedNumber(values[name.ordinal()].get(index));
	}

	/**
	 * Each entry costs 2 header bytes plus its value; two values of 3 and 4 bytes give 11.
	 */
	public int length() {
		int length = 0;
		for (List<byte[]> v : values) {
			if (v != null) {
				for (byte[] vv : v) {
					length += 2 + vv.length;
				}
			}
		}
		return length;
	}

	public void load(byte[] bytes) {
		load(bytes, Integer.MAX_VALUE);
	}

	/**
	 * Reads up to attsCount entries from the start of bytes and appends each value to its type's
	 * list; an attsCount of 0 reads nothing. It stops early when a declared length runs past the
	 * array or when fewer than 2 bytes remain, so callers locate the end of the entries with
	 * length().
	 */
	public void load(byte[] bytes, int attsCount) {
		int seek = 0;
		for (int i = 0; i < attsCount; i++) {
			AttHeader attHeader = new AttHeader();
			byte[] header = new byte[2];
			System.arraycopy(bytes, seek, header, 0, 2);
			attHeader.load(header);
			// For example, an 8-byte array whose first header declares length 10 needs 12 bytes,
			// so nothing is stored and the method returns.
			if (bytes.length < 2 + seek + attHeader.length) {
				return;
			}
			byte[] value = new byte[attHeader.length];
			System.arraycopy(bytes, 2 + seek, value, 0, attHeader.length);
			if (values[attHeader.type] == null) {
				List<byte[]> attValues = new ArrayList<byte[]>();
				attValues.add(value);
				values[attHeader.type] = attValues;
			} else {
				values[attHeader.type].add(value);
			}
			seek += 2 + attHeader.length;
			if (bytes.length - seek < 2) {
				return;
			}
		}
	}

	/**
	 * Replaces every existing value of this type with the single given value.
	 */
	public void putByteArray(Name name, byte[] value) {
		List<byte[]> attValues = new ArrayList<byte[]>();
		attValues.add(value);
		values[name.ordinal()] = attValues;
	}

	public void putString(Name name, String value) {
		putByteArray(name, value.getBytes());
	}

	public void putUnsignedInt(Name name, long value) {
		// VIA is the only type whose numeric puts append to an existing list; every other type is
		// replaced.
		if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
			values[name.ordinal()].add(Utils.asBytes(value, 4));
		} else {
			List<byte[]> attValues = new ArrayList<byte[]>();
			attValues.add(Utils.asBytes(value, 4));
			values[name.ordinal()] = attValues;
		}
	}

	public void putUnsignedShort(Name name, int value) {
		if (Name.VIA.equals(name) && values[name.ordinal()] != null) {
			values[name.ordinal()].add(Utils.asBytes(value, 2));
		} else {
			List<byte[]> attValues = new ArrayList<byte[]>();
			attValues.add(Utils.asBytes(value, 2));
			values[name.ordinal()] = attValues;
		}
	}

	/**
	 * Chunk attribute value, 6 bytes long: a 2-byte chunk id followed by a 4-byte total length of
	 * the reassembled body.
	 */
	public static class ChunkAtt {
		public int chunkId;
		public long chunkCount;

		public byte[] dump() {
			ByteBuffer buffer = ByteBuffer.allocate(6);
			buffer.putShort((short) chunkId);
			buffer.putInt((int) chunkCount);
			((Buffer) buffer).flip();
			return Utils.toBytes(buffer);
		}

		public void load(byte[] bytes) {
			int seek = 0;
			chunkId = Utils.readUnsignedShort(bytes, seek, 2);
			seek += 2;
			chunkCount = Utils.readUnsignedInt(bytes, seek, 4);
		}
	}
}
