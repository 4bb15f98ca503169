package com.taobao.message.zhouyi.databinding.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

/**
 * String helpers of the data binding.
 */
public class StringUtil {

    /**
     * Splits at each of the delimiter characters; empty parts are dropped ("a.b[0]" by ".[]" gives
     * a, b, 0).
     */
    public static String[] split(String text, String delimiters) {
        List<String> parts = new ArrayList<>();
        StringTokenizer tokenizer = new StringTokenizer(text, delimiters);
        while (tokenizer.hasMoreTokens()) {
            parts.add(tokenizer.nextToken());
        }
        return parts.toArray(new String[0]);
    }

    /** Whether the url starts with one of the hosts (schemes such as "https", "//", "local"). */
    public static boolean containHost(String url, String[] hosts) {
        if (url == null || hosts == null) {
            return false;
        }
        for (String host : hosts) {
            if (host != null && url.startsWith(host)) {
                return true;
            }
        }
        return false;
    }
}
