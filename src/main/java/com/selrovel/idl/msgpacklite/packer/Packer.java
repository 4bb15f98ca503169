package com.selrovel.idl.msgpacklite.packer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

/**
 * Writes values in the packed (MessagePack) form: scalars, and arrays and maps by their header
 * followed by their elements.
 */
public interface Packer {
    Packer writeArrayBegin(int count) throws IOException;

    Packer writeArrayEnd(boolean check) throws IOException;

    Packer writeMapBegin(int count) throws IOException;

    Packer writeMapEnd(boolean check) throws IOException;

    Packer writeNil() throws IOException;

    void writeBigInteger(BigInteger value) throws IOException;

    void writeBoolean(boolean value) throws IOException;

    void writeByte(byte value) throws IOException;

    void writeByteArray(byte[] value, int offset, int length) throws IOException;

    void writeByteBuffer(ByteBuffer value) throws IOException;

    void writeDate(Date value) throws IOException;

    void writeDouble(double value) throws IOException;

    void writeFloat(float value) throws IOException;

    void writeInt(int value) throws IOException;

    void writeLong(long value) throws IOException;

    void writeShort(short value) throws IOException;

    void writeString(String value) throws IOException;

    /** Writes any supported value: scalars, byte arrays, collections, arrays, maps and FieldId beans. */
    Packer write(Object value) throws IOException;

    void close();
}
