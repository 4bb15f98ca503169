package com.alipay.mobile.rapidsurvey;

/**
 * Base64 of the survey's key and encrypted content (standard alphabet, no line breaks).
 */
public class Base64 {
    public static byte[] decode(String text) {
        return android.util.Base64.decode(text, android.util.Base64.NO_WRAP);
    }

    public static byte[] encode(byte[] data) {
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
