package com.taobao.android.dinamic.expression.parser;

import com.taobao.android.dinamic.Dinamic;
import com.taobao.android.dinamic.model.DinamicParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Dinamic's expression reader (com.taobao.android.dinamic). "@name{text}" calls the
 * function registered as name; anything else is a dot path ("a.b.0.c") read from the data, map
 * keys and list indexes alike.
 */
public class DinamicExpressionParser {

    public Object parser(String input, Object data) {
        if (input == null) {
            return null;
        }
        String s = input.trim();
        DinamicParams params = asParams(data);
        if (s.startsWith("@")) {
            return evalCall(s, params);
        }
        return readPath(params.getOriginalData(), s);
    }

    static DinamicParams asParams(Object data) {
        return data instanceof DinamicParams ? (DinamicParams) data
                : new DinamicParams.Builder().withOriginalData(data).build();
    }

    /** "@name{text}": the named function's value, or null for an unknown name or bad braces. */
    public static Object evalCall(String s, DinamicParams params) {
        int open = s.indexOf('{');
        if (!s.startsWith("@") || open < 0 || !s.endsWith("}") || matching(s, open) != s.length() - 1) {
            return null;
        }
        DinamicDataParser parser = Dinamic.getParser(s.substring(1, open).trim());
        if (parser == null) {
            return null;
        }
        return parser.parser(s.substring(open + 1, s.length() - 1), params);
    }

    /** A nested call, a 'quoted' literal, or a data path. */
    static Object evalOperand(String arg, DinamicParams params) {
        String s = arg.trim();
        if (s.startsWith("@")) {
            return evalCall(s, params);
        }
        if (s.length() >= 2 && s.charAt(0) == '\'' && s.charAt(s.length() - 1) == '\'') {
            return s.substring(1, s.length() - 1);
        }
        return readPath(params.getOriginalData(), s);
    }

    private static int matching(String s, int open) {
        int depth = 0;
        for (int i = open; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                return i;
            }
        }
        return -1;
    }

    /** The text split at commas outside braces and quotes. */
    static List<String> splitArgs(String text) {
        List<String> out = new ArrayList<>();
        if (text == null || text.trim().isEmpty()) {
            return out;
        }
        int depth = 0;
        boolean quoted = false;
        int start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\'') {
                quoted = !quoted;
            } else if (!quoted && c == '{') {
                depth++;
            } else if (!quoted && c == '}') {
                depth--;
            } else if (!quoted && depth == 0 && c == ',') {
                out.add(text.substring(start, i).trim());
                start = i + 1;
            }
        }
        out.add(text.substring(start).trim());
        return out;
    }

    /** Reads a dot path from maps and lists; null when a step is missing. */
    public static Object readPath(Object data, String path) {
        if (path == null || path.isEmpty()) {
            return data;
        }
        Object cur = data;
        for (String key : path.split("\\.")) {
            if (cur instanceof Map) {
                cur = ((Map<?, ?>) cur).get(key);
            } else if (cur instanceof List) {
                try {
                    int i = Integer.parseInt(key);
                    List<?> list = (List<?>) cur;
                    cur = i >= 0 && i < list.size() ? list.get(i) : null;
                } catch (NumberFormatException e) {
                    return null;
                }
            } else {
                return null;
            }
            if (cur == null) {
                return null;
            }
        }
        return cur;
    }
}
