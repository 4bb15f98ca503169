/*
 * Computes an HMAC-SHA1 of a UTF-8 string under a UTF-8 key and renders the digest as lowercase
 * hex through toHexChars.
 */
package slide.util;

import android.text.TextUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacUtil {

    public static final char[] HEX_DIGITS = {
            '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    /**
     * Returns null for empty data or key and for any exception; otherwise the result is a
     * 40-character string, because the digest is 20 bytes.
     */
    public static String hmacSha1Hex(String data, String key) {
        if (TextUtils.isEmpty(data) || TextUtils.isEmpty(key)) {
            return null;
        }

        String string = null;
        try {
            Mac mac = Mac.getInstance("HmacSHA1");
            SecretKeySpec spec = new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1");
            mac.init(spec);
            char[] chars = toHexChars(mac.doFinal(data.getBytes("UTF-8")));
            if (chars == null) {
                return string;
            }

            string = new String(chars);
        } catch (Exception e) {
            // ignore
        }
        return string;
    }

    public static char[] toHexChars(byte[] data) {
        int l = data.length;
        char[] out = new char[l << 1];
        // two characters from each byte
        for (int i = 0, j = 0; i < l; i++) {
            // Masking before the shift keeps the index in 0..15 for negative bytes: byte 0xAB
            // (-85) gives 0xA0 >>> 4 = 10, which is 'a', and then 0x0B gives 'b'.
            out[j++] = HEX_DIGITS[(0xF0 & data[i]) >>> 4];
            out[j++] = HEX_DIGITS[0x0F & data[i]];
        }
        return out;
    }
}
