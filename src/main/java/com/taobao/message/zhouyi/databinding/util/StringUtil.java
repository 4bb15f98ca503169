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
}
