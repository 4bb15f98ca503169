package app.common.foundation.biz.deliver.util;

import java.util.regex.Pattern;

/**
 * Tells dotted IPv4 addresses from other address texts.
 */
public class IpUtils {

    private static final Pattern IPV4 = Pattern.compile(
            "^(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)(\\.(25[0-5]|2[0-4]\\d|[01]?\\d?\\d)){3}$");

    public static boolean isIPv4Address(String address) {
        return address != null && IPV4.matcher(address).matches();
    }
}
