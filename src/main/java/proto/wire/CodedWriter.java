/*
 * Encodes protobuf-style wire data into a caller-supplied byte array, inside a window that starts
 * at an offset and ends at offset plus count. The static helpers build tags and zigzag values and
 * count the bytes a varint will take, so callers can size a buffer before writing. Every instance
 * writer funnels into writeRawByte or the bounds-checked writeRawBytes. Both advance the shared
 * position field, and both throw IOException when the write would pass limit. A multi-byte write
 * that fails partway leaves the bytes it already wrote in place, with position advanced past them.
 */
package proto.wire;

import com.squareup.wire.WireType;

import java.io.IOException;

public final class CodedWriter {
  public final byte[] buffer;
  /**
   * Index of the next byte to write; it is public and mutable, so callers can read how much output
   * was produced.
   */
  public int position;
  /**
   * Exclusive end of the writable window, fixed at construction as offset plus count.
   */
  public final int limit;

  public CodedWriter(byte[] buffer, int offset, int count) {
    this.buffer = buffer;
    this.position = offset;
    this.limit = offset + count;
  }

  public static CodedWriter wrap(byte[] bytes) {
    return wrap(bytes, 0, bytes.length);
  }

  public static CodedWriter wrap(byte[] bytes, int offset, int count) {
    return new CodedWriter(bytes, offset, count);
  }

  /**
   * The wire type only fills the low three bits, so it never changes the tag's length, and VARINT
   * serves just to build one; field 15 gives tag 120, one byte, while field 16 gives 128, two
   * bytes.
   */
  public static int sizeOfFieldTag(int fieldNumber) {
    return sizeOfVarint32(makeTag(fieldNumber, WireType.VARINT));
  }

  /**
   * Counts 7-bit groups by testing whether any bit above each boundary is set; 300 has bits above
   * 7 but none above 14, so it takes 2 bytes, and a negative value has its top bit set and falls
   * through to 5.
   */
  public static int sizeOfVarint32(int value) {
    if ((value & (0xffffffff << 7)) == 0) {
      return 1;
    }
    if ((value & (0xffffffff << 14)) == 0) {
      return 2;
    }
    if ((value & (0xffffffff << 21)) == 0) {
      return 3;
    }
    if ((value & (0xffffffff << 28)) == 0) {
      return 4;
    }
    return 5;
  }

  /**
   * Same test in 7-bit steps up to bit 63; a negative value sets bit 63 and needs all 10 bytes.
   */
  public static int sizeOfVarint64(long value) {
    if ((value & (0xffffffffffffffffL << 7)) == 0L) {
      return 1;
    }
    if ((value & (0xffffffffffffffffL << 14)) == 0L) {
      return 2;
    }
    if ((value & (0xffffffffffffffffL << 21)) == 0L) {
      return 3;
    }
    if ((value & (0xffffffffffffffffL << 28)) == 0L) {
      return 4;
    }
    if ((value & (0xffffffffffffffffL << 35)) == 0L) {
      return 5;
    }
    if ((value & (0xffffffffffffffffL << 42)) == 0L) {
      return 6;
    }
    if ((value & (0xffffffffffffffffL << 49)) == 0L) {
      return 7;
    }
    if ((value & (0xffffffffffffffffL << 56)) == 0L) {
      return 8;
    }
    if ((value & (0xffffffffffffffffL << 63)) == 0L) {
      return 9;
    }
    return 10;
  }

  /**
   * Negative ints take 10 bytes because writeInt32NoTag sign-extends them to 64 bits before varint
   * encoding.
   */
  public static int sizeOfInt32(int value) {
    if (value >= 0) {
      return sizeOfVarint32(value);
    } else {
      return 10;
    }
  }

  /**
   * Maps signed values to unsigned ones so that small magnitudes stay short: 0 becomes 0, -1
   * becomes 1, 1 becomes 2 and -2 becomes 3, because the arithmetic shift turns the sign into a
   * mask of all ones or all zeros.
   */
  public static int encodeZigZag32(int n) {
    return (n << 1) ^ (n >> 31);
  }

  public static long encodeZigZag64(long n) {
    return (n << 1) ^ (n >> 63);
  }

  /**
   * Field number goes in the upper bits and the wire type in the low three, so field 1 with VARINT
   * (value 0) gives 8.
   */
  public static int makeTag(int fieldNumber, WireType wireType) {
    return (fieldNumber << 3) | wireType.value();
  }

  /** Write a value as an unsigned varint, without any type checking. */
  public void writeVarint64(long value) throws IOException {
    // Emits the low 7 bits per byte with the high bit set as a continuation flag until the rest
    // fits in 7 bits, so 300 becomes 0xAC then 0x02; the unsigned shift lets a negative value end
    // after 10 bytes.
    while (true) {
      if ((value & ~0x7fL) == 0) {
        writeIntAsByte((int) value);
        return;
      } else {
        writeIntAsByte(((int) value & 0x7f) | 0x80);
        value >>>= 7;
      }
    }
  }

  /** Write a value as an unsigned varint, without any type checking. */
  public void writeVarint32(int value) throws IOException {
    // The unsigned shift means a negative int would take 5 bytes here; writeInt32NoTag routes
    // negatives to the 64-bit path instead.
    while (true) {
      if ((value & ~0x7f) == 0) {
        writeIntAsByte(value);
        return;
      } else {
        writeIntAsByte((value & 0x7f) | 0x80);
        value >>>= 7;
      }
    }
  }

  /**
   * Non-negative values take the 32-bit path, so both branches match the byte counts given by
   * sizeOfInt32.
   */
  public void writeInt32NoTag(int value) throws IOException {
    if (value >= 0) {
      writeVarint32(value);
    } else {
      // Must sign-extend.
      writeVarint64(value);
    }
  }

  /**
   * Encode and write a tag.
   */
  public void writeTag(int fieldNumber, WireType wireType) throws IOException {
    writeVarint32(makeTag(fieldNumber, wireType));
  }

  /**
   * Write a {@code byte} to the buffer, relying on the bottom 8 bits of
   * the int.
   */
  public void writeIntAsByte(int value) throws IOException {
    writeRawByte((byte) value);
  }

  /**
   * Write a {@code byte} to the buffer, without any type checking.
   */
  public void writeRawByte(byte value) throws IOException {
    // Checked against limit rather than the array length, so single-byte writes stay inside the
    // window given at construction.
    if (position == limit) {
      throw new IOException("Out of space: position=" + position + ", limit=" + limit);
    }
    buffer[position++] = value;
  }

  /**
   * Write a {@code byte[]} to the buffer, without any type checking.
   */
  public void writeRawBytes(byte[] value) throws IOException {
    writeRawBytes(value, 0, value.length);
  }

  /** Writes a byte array. */
  public void writeRawBytes(byte[] value, int offset, int length) throws IOException {
    // Space is checked before any copy, so an array that does not fit writes nothing and leaves
    // position unchanged.
    if (limit - position >= length) {
      System.arraycopy(value, offset, buffer, position, length);
      position += length;
    } else {
      throw new IOException("Out of space: position=" + position + ", limit=" + limit);
    }
  }

  /**
   * Write a little-endian 32-bit integer.
   */
  public void writeRawLittleEndian32(int value) throws IOException {
    // Lowest byte first, so 0x12345678 is written as 78 56 34 12, and each byte is bounds-checked
    // on its own.
    writeIntAsByte((value      ) & 0xFF);
    writeIntAsByte((value >>  8) & 0xFF);
    writeIntAsByte((value >> 16) & 0xFF);
    writeIntAsByte((value >> 24) & 0xFF);
  }

  /**
   * Write a little-endian 64-bit integer.
   */
  public void writeRawLittleEndian64(long value) throws IOException {
    writeIntAsByte(((int) value      ) & 0xFF);
    writeIntAsByte(((int) (value >>  8)) & 0xFF);
    writeIntAsByte(((int) (value >> 16)) & 0xFF);
    writeIntAsByte(((int) (value >> 24)) & 0xFF);
    writeIntAsByte(((int) (value >> 32)) & 0xFF);
    writeIntAsByte(((int) (value >> 40)) & 0xFF);
    writeIntAsByte(((int) (value >> 48)) & 0xFF);
    writeIntAsByte(((int) (value >> 56)) & 0xFF);
  }
}
