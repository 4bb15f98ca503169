/*
 * Computes MD5 digests with one MessageDigest per thread and folds the first eight digest bytes
 * into a non-negative long used for bucketing.
 */
package com.taobao.d3.helper;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5计算实现
 *
 */
public class MD5Generator {

    public final static Charset DEFAULT_CHARSET = Charset.forName("UTF-8");

    /**
     * Kept per thread because a digest holds state between update and digest.
     */
    public static ThreadLocal<MessageDigest> TL_DIGEST = new ThreadLocal<MessageDigest>();

    public static MessageDigest getDigest() {
        MessageDigest md = TL_DIGEST.get();
        if (md == null) {
            try {
                md = MessageDigest.getInstance("MD5");
                TL_DIGEST.set(md);
            } catch (NoSuchAlgorithmException e) {
                // OK, this is not possible
            }
        }
        return md;
    }


    public static byte[] getMD5Byte(byte[] input) {
        // digest() resets the instance, so the next call starts clean.
        getDigest().update(input);
        return getDigest().digest();
    }
    public static byte[] getMD5Byte(String input) {
        return getMD5Byte(input.getBytes(DEFAULT_CHARSET));
    }

    public static final long mod = 8L;

    public static long md5sum(String str){
        byte[] getBytes = getMD5Byte(str);
        // Big-endian packing: the first byte ends in the highest bits.
        long md5EightByte = getBytes[0] & 0xff;
        long unit = 8;
        for(int j = 1; j < unit; j++){
            md5EightByte = md5EightByte << 8;
            md5EightByte += (getBytes[j] & 0xff);
        }
        // A set top bit makes the long negative. It is then cleared and reduced to 8 through 107,
        // while non-negative values pass unchanged.
        if(md5EightByte < 0){
            md5EightByte = md5EightByte & Long.MAX_VALUE;
            md5EightByte = md5EightByte % 100L;
            md5EightByte += unit;
        }
        return md5EightByte;
    }

}
