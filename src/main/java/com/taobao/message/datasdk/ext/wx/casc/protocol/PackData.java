package com.taobao.message.datasdk.ext.wx.casc.protocol;


import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Base of the WX/CASC binary packets: writes and reads big-endian bytes, shorts, ints and strings
 * (an int length, then the UTF-8 bytes) at a cursor, and the field-type tags that precede each body
 * field (2 byte, 6 int, 64 string). Also the header check values (LRC, check code) and the
 * compression of a body.
 */
public abstract class PackData {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /** The type tag read before a body field. */
    public static class FieldType {
        public byte baseType_;
    }

    private byte[] outBuff;
    private int outCursor;
    private byte[] inBuff;
    private int inCursor;

    public byte[] packItfProtocol(byte[] key) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is no protocol packet");
    }

    public int unpackItfProtocol(byte[] buff, byte[] key) {
        throw new UnsupportedOperationException(getClass().getSimpleName() + " is no protocol packet");
    }

    public void resetOutBuff(byte[] buff) {
        outBuff = buff;
        outCursor = 0;
    }

    public void setOutCursor(int cursor) {
        outCursor = cursor;
    }

    public void resetInBuff(byte[] buff) {
        inBuff = buff;
        inCursor = 0;
    }

    public void setInCursor(int cursor) {
        inCursor = cursor;
    }

    public void packByte(byte value) {
        outBuff[outCursor++] = value;
    }

    public void packShort(short value) {
        packByte((byte) (value >> 8));
        packByte((byte) value);
    }

    public void packInt(int value) {
        packByte((byte) (value >> 24));
        packByte((byte) (value >> 16));
        packByte((byte) (value >> 8));
        packByte((byte) value);
    }

    public void packBytes(byte[] value) {
        if (value == null) {
            packInt(0);
            return;
        }
        packInt(value.length);
        System.arraycopy(value, 0, outBuff, outCursor, value.length);
        outCursor += value.length;
    }

    public void packString(String value) {
        packBytes(value == null ? null : value.getBytes(UTF8));
    }

    private void need(int count) throws PackException {
        if (inBuff == null || inCursor + count > inBuff.length || count < 0) {
            throw new PackException(PackException.LENGTH_ERROR, "packet ends at " + inCursor + ", " + count + " more bytes wanted");
        }
    }

    public byte unpackByte() throws PackException {
        need(1);
        return inBuff[inCursor++];
    }

    public short unpackShort() throws PackException {
        need(2);
        int value = ((inBuff[inCursor] & 0xff) << 8) | (inBuff[inCursor + 1] & 0xff);
        inCursor += 2;
        return (short) value;
    }

    public int unpackInt() throws PackException {
        need(4);
        int value = ((inBuff[inCursor] & 0xff) << 24) | ((inBuff[inCursor + 1] & 0xff) << 16)
                | ((inBuff[inCursor + 2] & 0xff) << 8) | (inBuff[inCursor + 3] & 0xff);
        inCursor += 4;
        return value;
    }

    public byte[] unpackBytes() throws PackException {
        int length = unpackInt();
        need(length);
        byte[] value = new byte[length];
        System.arraycopy(inBuff, inCursor, value, 0, length);
        inCursor += length;
        return value;
    }

    public String unpackString() throws PackException {
        return new String(unpackBytes(), UTF8);
    }

    public FieldType unpackFieldType() throws PackException {
        FieldType type = new FieldType();
        type.baseType_ = unpackByte();
        return type;
    }

    /** UTF-8 length of a string field's text (its 4-byte length prefix is counted by the caller). */
    public static int stringLen(String value) {
        return value == null ? 0 : value.getBytes(UTF8).length;
    }

    /** XOR of the first length bytes; over a header holding its own LRC the result is 0. */
    public static byte calcLrc(byte[] buff, int length) {
        byte lrc = 0;
        for (int i = 0; i < length && i < buff.length; i++) {
            lrc ^= buff[i];
        }
        return lrc;
    }

    /** Sum of the bytes after the header, as a short. */
    public static short calcCheckCode(byte[] buff, int headSize) {
        int sum = 0;
        for (int i = headSize; i < buff.length; i++) {
            sum += buff[i] & 0xff;
        }
        return (short) sum;
    }

    /**
     * The header bytes as they are, then the rest deflated and zero-padded to a multiple of 8 bytes,
     * so the body can still be DES-encrypted without padding.
     */
    public static byte[] compressData(byte[] buff, int headSize) {
        Deflater deflater = new Deflater();
        deflater.setInput(buff, headSize, buff.length - headSize);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(buff.length);
        out.write(buff, 0, headSize);
        byte[] chunk = new byte[4096];
        while (!deflater.finished()) {
            out.write(chunk, 0, deflater.deflate(chunk));
        }
        deflater.end();
        int body = out.size() - headSize;
        for (int i = body % 8 == 0 ? 8 : body % 8; i < 8; i++) {
            out.write(0);
        }
        return out.toByteArray();
    }

    /** Reverses {@link #compressData}. */
    public static byte[] decompressData(byte[] buff, int headSize) throws DataFormatException {
        Inflater inflater = new Inflater();
        inflater.setInput(buff, headSize, buff.length - headSize);
        ByteArrayOutputStream out = new ByteArrayOutputStream(buff.length * 2);
        out.write(buff, 0, headSize);
        byte[] chunk = new byte[4096];
        while (!inflater.finished()) {
            int n = inflater.inflate(chunk);
            if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                break;
            }
            out.write(chunk, 0, n);
        }
        inflater.end();
        return out.toByteArray();
    }
}
