// Stand-in for the WindVane web container SDK (android.taobao.windvane.util): MD5 as lower-case hex.
package android.taobao.windvane.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class DigestUtils {
    public static String md5ToHex(String text) {
        return text == null ? null : md5ToHex(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String md5ToHex(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
