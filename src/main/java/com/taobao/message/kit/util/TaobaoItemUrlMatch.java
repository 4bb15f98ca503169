package com.taobao.message.kit.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the item id in a Taobao/Tmall item link.
 */
public class TaobaoItemUrlMatch {

    private static final TaobaoItemUrlMatch INSTANCE = new TaobaoItemUrlMatch();
    private static final Pattern ITEM_HOST = Pattern.compile("(item|detail)\\.(m\\.)?(taobao|tmall)\\.com|a\\.m\\.taobao\\.com/i");
    private static final Pattern ID_PARAM = Pattern.compile("[?&](id|itemId|item_id)=(\\d+)");
    private static final Pattern ID_PATH = Pattern.compile("a\\.m\\.taobao\\.com/i(\\d+)\\.htm");

    public static TaobaoItemUrlMatch getInstance() {
        return INSTANCE;
    }

    /** The item id of an item link, or null for other links. */
    public String getItemIDFromUrl(String url) {
        if (url == null || !ITEM_HOST.matcher(url).find()) {
            return null;
        }
        Matcher path = ID_PATH.matcher(url);
        if (path.find()) {
            return path.group(1);
        }
        Matcher param = ID_PARAM.matcher(url);
        return param.find() ? param.group(2) : null;
    }
}
