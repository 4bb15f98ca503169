/*
 * Two static helpers: one reads an Android system property by reflection, the other hashes a
 * string to lowercase hex MD5.
 */
package app.util4;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceUtil {
    /**
     * 得到系统配置信息
     */
    public static String getSystemProperty(String propName, final String defaultValue) {
        // Any failure in the reflective lookup or call, including a missing class, is swallowed
        // and the default is returned.
        String line = defaultValue;
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method getMethod = c.getMethod("get", String.class, String.class);
            line = (String) (getMethod.invoke(null, propName, defaultValue));
        } catch (Exception e) {
        }
        return line;
    }

    /**
     * MD5加密
     */
    public static String md5(final String string) {
        // TextUtils.isEmpty is also true for null, so both null and empty input give an empty
        // string.
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        MessageDigest md5;
        try {
            md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so for non-ASCII text the hash depends
            // on it.
            byte[] bytes = md5.digest(string.getBytes());
            String result = "";
            for (byte b : bytes) {
                // b & 0xff turns a signed byte into 0..255, so -1 becomes 255, "ff". One-digit
                // values such as 10 ("a") get a leading zero, so the 16 digest bytes always give
                // 32 characters.
                String temp = Integer.toHexString(b & 0xff);
                if (temp.length() == 1) {
                    temp = "0" + temp;
                }
                result += temp;
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }
}
