package com.taobao.message.uikit.media.expression;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.LruCache;

/**
 * Builds the span of one expression for an input: its text (such as "/:^_^") drawn as its icon.
 * The spans are kept by text, as ExpressionTable keeps whole strings.
 */
public class ExpressionSpanBuilder {

    private static final LruCache<String, SpannableString> sCache = new LruCache<>(100);

    public static SpannableString getSpanWithCache(Context context, int iconRes, String value) {
        if (value == null) {
            return new SpannableString("");
        }
        SpannableString span = sCache.get(value);
        if (span == null) {
            span = new SpannableString(value);
            if (iconRes != 0) {
                span.setSpan(new ImageSpan(context.getApplicationContext(), iconRes), 0, value.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            sCache.put(value, span);
        }
        return span;
    }
}
