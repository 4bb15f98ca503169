package com.taobao.message.search.engine.util;

import com.taobao.message.search.engine.module.SearchHighLightRange;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Search key helpers: whether a key is typed as pinyin, and where a key occurs in a text.
 */
public class SearchKeyHighLightUtil {

    /** A key of Latin letters only is searched as pinyin as well. */
    public static boolean isPingYinSearch(String key) {
        if (key == null || key.isEmpty()) {
            return false;
        }
        for (int i = 0; i < key.length(); i++) {
            char c = key.charAt(i);
            if (!((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))) {
                return false;
            }
        }
        return true;
    }

    /** The search's context says "isPingYinSearch" = "1". */
    public static boolean isPingYinSearch(Map<String, String> contextMap) {
        return contextMap != null && "1".equals(contextMap.get("isPingYinSearch"));
    }

    /** Every place (ignoring case) the key occurs in the source, tagged with the given tags. */
    public static List<SearchHighLightRange> getHighLightScope(String source, String key, String postTag, String preTag) {
        List<SearchHighLightRange> ranges = new ArrayList<>();
        if (source == null || key == null || key.isEmpty()) {
            return ranges;
        }
        String lowerSource = source.toLowerCase();
        String lowerKey = key.toLowerCase();
        int from = 0;
        int index;
        while ((index = lowerSource.indexOf(lowerKey, from)) >= 0) {
            ranges.add(new SearchHighLightRange(index, index + lowerKey.length(), preTag, postTag));
            from = index + lowerKey.length();
        }
        return ranges;
    }
}
