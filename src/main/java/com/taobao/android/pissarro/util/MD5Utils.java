/*
 * Hashes a string with MD5 and renders the digest as a base-36 string.
 */
package com.taobao.android.pissarro.util;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Utils {
    public final static String HASH_ALGORITHM = "MD5";
    public static final int RADIX = 10 + 26;

    public static String encrypt(String input) {
        // getBytes uses the platform default charset, so the same text can hash differently under
        // different defaults.
        byte[] mdbytes = getMD5(input.getBytes());
        // The 16 digest bytes become a signed BigInteger, and abs drops the sign. Base 36 prints
        // the number without leading zeros, so the length varies, up to 25 characters.
        return new BigInteger(mdbytes).abs().toString(RADIX);
    }

    public static byte[] getMD5(byte[] binaryData) {
        byte[] digest = null;
        try {
            MessageDigest md = MessageDigest.getInstance(HASH_ALGORITHM);
            md.update(binaryData);
            digest = md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
}
