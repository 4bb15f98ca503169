package com.selrovel.lws.protocol;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * help tools about encoding, decoding, checksum and so forth
 */
public class Utils {

    /**
     * size of a short in bytes
     */
    public static final int SIZEOF_SHORT = 2;


    /**
     * AES block size
     */
    public static final int BLOCK_SIZE = 16;

    /**
     * padding byte
     */
    public static final byte PADDING = (byte) '{';

    //  big endian encoding

    public static byte[] asBytes(long num, int length) {

        byte[] bytes = new byte[length];

        for (int i = 0; i < length; i ++) {
            int offset = (length - 1 - i) * 8;
            bytes[i] = (byte) (num >> offset);
        }

        return bytes;
    }

    /**
     * b有4字节，转换为 int 型数据
     * 低字节顺序
     *
     * @param b 字节数组
     * @param off 起始位置
     *
     * @return int型数据
     */
    public static int byteToInt(byte[] b, int off) {
        int i = (b[off] & 0x000000FF) |
                          ((b[off+1] << 8) & 0x0000FF00) |
                          ((b[off+2] << 16) & 0x00FF0000) |
                          ((b[off+3] << 24) & 0xFF000000);
        return i;
    }

    public static int checksum(byte[] pkt) {

        /*
         *  Internet checksum over 16-bit little endian words,
         *  folding the carry back in after every word
         */
        int count = pkt.length;
        int sum = 0;

        for (int i = 0; i < count; i += 2) {
            int word = (pkt[i] & 0xFF) + (i + 1 >= count ? 0 : (pkt[i + 1] << 8) & 0x00FF00);
            sum += word;
            sum = (sum >> 16) + (sum & 0xffff);
        }

        return ~sum & 0xffff;
    }

    public static String intToIp(int value) {

        byte[] ipByte = intToBytes(value);

        StringBuilder sb = new StringBuilder();

        for(int j = 0; j < 4; j ++) {
            sb.append(ipByte[j] & 0xFF);
            if (j < 3) sb.append(".");
        }
        return sb.toString();
    }

    public static int ipToInt(String ip) {
        String[] strings = ip.split("\\.");

        if (strings.length != 4) {
            return -1;
        }

        byte[] ipByte = new byte[4];
        for (int j = 0; j < 4; j ++) {
            ipByte[j] = (byte) Integer.parseInt(strings[j]);
        }

        int ipInt = Utils.byteToInt(ipByte, 0);

        return ipInt;
    }

    /**
     * 判断字符串是否为空
     *
     * @param str 源字符串
     *
     * @return 如果是空，返回真
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static byte[] padding(byte[] buf, int offset, int length) {
        int padding = (16 - (length + 1) % 16) % 16;
        byte[] bts = new byte[length + 1 + padding];
        bts[0] = (byte) padding;
        System.arraycopy(buf, offset, bts, 1, length);
        for (int i = 1 + length; i < bts.length; i ++) {
            bts[i] = '{';
        }
        return bts;
    }

    /**
     * store a short to an array
     * @param array array
     * @param offset offset
     * @param value value
     * @return offset
     */
    public static int putShort(byte[] array, int offset, short value) {

        if (array.length - offset < 2) {
            throw new IllegalArgumentException(
                    "Not enough room to put a short at"
                            + " offset " + offset + " in a " + array.length + " byte array");
        }

        array[offset + 1] = (byte) value;
        array[offset] = (byte) (value >> 8);
        return offset + 2;
    }

    /**
     * 生成一个随机数
     *
     * @return a int number
     */
    public static int randomInt() {
        // make sure >= 0
        return new Random().nextInt() & 0xFFFF;
    }

    /**
     * read a unsigned int
     * @param value byte array
     * @param offset offset
     * @param length length
     * @return a unsigned int number
     */
    public static int readUnsignedInt(byte[] value, int offset, int length) {

      if (length != 4 || (offset + length > value.length)) {
          throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
      }

        int s = 0 ;
        for (int i = offset; i < offset + length; i++) {
            s = s << 8 ^ value[i] & 0xFF  ;
        }

        return s;
    }

    /**
     * read an unsigned short from a byte array, starting at offset
     *
     * @param value
     *            byte array
     * @param offset
     *            byte array offset
     * @param length length
     * @return a unsigned short
     */
    public static int readUnsignedShort(byte[] value, int offset, int length) {

        if (length != 2 || offset + length > value.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }

        return ((value[offset] & 0xFF) << 8) | (value[offset + 1] & 0xFF);
    }

    /**
     * transfer buffer to byte array
     *
     * @param buffer buffer
     * @return byte array
     */
    public static byte[] toBytes(ByteBuffer buffer) {

        int limit = buffer.limit();
        byte[] buf = new byte[limit];
        System.arraycopy(buffer.array(), buffer.arrayOffset(), buf, 0, limit);
        return buf;
    }

    public static byte[] toBytes(short i) {
        byte[] result = new byte[2];
        result[1] = (byte)i;
        result[0] = (byte)(i >> 8);
        return result;
    }

    public static short toShort(byte[] value) {
        return toShort(value, 0, 2);
    }

    public static short toShort(byte[] value, int offset, int length) {
        if (length != 2 || offset + length > value.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }

        return (short)(((value[offset]) << 8) | (value[offset + 1] & 0xFF));
    }

    /**
     * 去掉补位
     *
     * @param bs 有补位的数据
     *
     * @return 去掉补位后的数据
     */
    public static byte[] unpadding(byte[] bs) {
        byte pl = bs[0];

        byte[] bytes = new byte[bs.length - 1 - pl];
        System.arraycopy(bs, 1, bytes, 0, bytes.length);

        return bytes;
    }

    public static long unsignedNumber(byte[] data) {

        long result = 0L;
        for (int i = 0; i < data.length; i ++) {
            long mask = 0xFFL;
            int offset = 8 * (data.length - 1 - i);
            result |= ((long)data[i] << offset) & (mask << offset);
        }
        return result;
    }

    public static byte[] intToBytes(int value) {
        byte[] result = new byte[4];
        result[0] = (byte)(value & 0x000000FF);
        result[1] = (byte)((value & 0x0000FF00) >> 8);
        result[2] = (byte)((value & 0x00FF0000) >> 16);
        result[3] = (byte)((value & 0xFF000000) >> 24);
        return result;
    }
}
