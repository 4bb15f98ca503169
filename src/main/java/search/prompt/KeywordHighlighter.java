package search.prompt;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import app.util3.NullableHolder;
import app.util3.SpannableBuilder;

public class KeywordHighlighter {
    // Splits origin into case-insensitive matches of keyword and the text between them, each with its own color.
    public static SpannableBuilder highlight(String keyword, String origin) {
        // Both arguments must be non-null.
        NullableHolder.requireAllNonNull(keyword, origin);
        SpannableBuilder builder = new SpannableBuilder();

        // An empty keyword matches nothing, so the whole origin is appended as plain text.
        String k = keyword.toLowerCase();
        ForegroundColorSpan highlightSpan = new ForegroundColorSpan(0xff999999);
        ForegroundColorSpan textSpan = new ForegroundColorSpan(Color.BLACK);
        int i = 0;
        while (i < origin.length()) {
            // For example keyword "ab" in "xAbyab" yields "x", "ab", "y", "ab". Matched parts are
            // written as keyword, not with the original casing.
            String s = origin.toLowerCase();
            int firstIndex = k.isEmpty() ? -1 : s.substring(i).indexOf(k);

            if (firstIndex == 0) {
                builder.append(keyword, highlightSpan);
                i += keyword.length();
            } else {
                int toIndex;
                if (firstIndex > 0) {
                    toIndex = firstIndex + i;
                } else {
                    toIndex = origin.length();
                }
                builder.append(origin.substring(i, toIndex), textSpan);
                i = toIndex;
            }
        }

        return builder;
    }
}
