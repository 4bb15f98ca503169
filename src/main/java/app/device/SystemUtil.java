/*
 * Two helpers: a lowercase hex MD5 of a string, and a reflective read of Android system properties
 * with a default.
 */
package app.device;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SystemUtil
{
    /**
     * Returns an empty string for null or empty input. Each digest byte becomes two hex digits,
     * for example 0x0a gives "0a", so the result is 32 characters.
     */
    public static String md5(String str)
    {
        if (TextUtils.isEmpty(str))
        {
            return "";
        }
        try
        {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            byte[] bt = messageDigest.digest(str.getBytes());
            String exp;
            int i;
            String md5 = "";
            for (i = 0; i < bt.length; i++)
            {
                // Masking with 0xFF turns a negative byte such as -1 into 255 ("ff") instead of a
                // sign-extended int.
                exp = Integer.toHexString(0xFF & bt[i]);
                if (exp.length() == 1)
                {
                    md5 += "0";
                }
                md5 += exp;
            }
            return md5;
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Calls the hidden SystemProperties.get(key, def) through reflection. Any exception, including
     * the class being absent off-device, yields def.
     */
    public static String getSystemProperty(String key, String def)
    {
        String value;
        try
        {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            value = (String) (get.invoke(null, key, def));
        }
        catch (Exception e)
        {
            value = def;
        }
        return value;
    }
}
