// Stand-in for mtopsdk.common.util.StringUtils (Alibaba MTOP SDK): blank checks.
package mtopsdk.common.util;

public class StringUtils {
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isNotBlank(String s) {
        return !isBlank(s);
    }
}
