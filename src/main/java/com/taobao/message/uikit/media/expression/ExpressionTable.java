package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.LruCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The built-in expressions that a chat text may hold as codes: each code's meaning and image.
 * A text is shown with each code as its image, and read out (content description) with each code
 * as its meaning. There are no expression images, so the table holds none and texts are shown as
 * written.
 */
public class ExpressionTable {

    /** One built-in expression: its code in a text, what it means and its image. */
    public static class Entry {
        public final String value;
        public final String meaning;
        public final int localResInt;

        public Entry(String value, String meaning, int localResInt) {
            this.value = value;
            this.meaning = meaning;
            this.localResInt = localResInt;
        }
    }

    private static final List<Entry> sTable = new ArrayList<>();

    private static final LruCache<String, SpannableString> sCache = new LruCache<>(200);

    /** The built-in expressions in table order. */
    public static List<Entry> getExpressionMap() {
        return Collections.unmodifiableList(sTable);
    }

    /**
     * The text with each expression code shown as its image; the result is kept for the next
     * bind of the same text.
     */
    public static SpannableString getExpressionStringWithCache(Context context, String text) {
        if (TextUtils.isEmpty(text)) {
            return new SpannableString("");
        }
        SpannableString cached = sCache.get(text);
        if (cached != null) {
            return cached;
        }
        SpannableString spannable = new SpannableString(text);
        for (Entry entry : sTable) {
            int from = text.indexOf(entry.value);
            while (from >= 0) {
                spannable.setSpan(new ImageSpan(context, entry.localResInt), from, from + entry.value.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                from = text.indexOf(entry.value, from + entry.value.length());
            }
        }
        sCache.put(text, spannable);
        return spannable;
    }

    /**
     * The text with each expression code replaced by its meaning.
     */
    public static String convertExpression(String text) {
        if (TextUtils.isEmpty(text)) {
            return text;
        }
        String result = text;
        for (Entry entry : sTable) {
            result = result.replace(entry.value, entry.meaning);
        }
        return result;
    }
}
