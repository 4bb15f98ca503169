/*
 * Collects text pieces, each with one span, and turns them into a SpannableString where every span
 * covers exactly its own piece.
 */
package app.util3;

import android.text.SpannableString;
import android.text.Spanned;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;

public class SpannableBuilder {
    public ArrayList<Object> objects = new ArrayList<>();
    public ArrayList<Integer> offsets = new ArrayList<>();
    public int length = 0;
    public StringBuilder text = new StringBuilder();

    public SpannableBuilder() {
    }

    /**
     *
     * @param str 源数据
     * @param span Span
     * @return this
     */
    public SpannableBuilder append(@Nullable String str, @NonNull Object span) {
        // A null piece is skipped entirely, with no span recorded. An empty piece still adds a
        // zero-length span.
        if (str == null) {
            return this;
        }
        objects.add(span);
        length += str.length();
        // offsets stores the running end of each piece, so each piece starts at the previous
        // piece's end.
        offsets.add(length);
        text.append(str);
        return this;
    }

    public void clear(){
        objects.clear();
        offsets.clear();
        length = 0;
        text.setLength(0);
    }

    public SpannableString build() {
        SpannableString spannableString = new SpannableString(text.toString());
        for (int i = 0; i < objects.size(); i++) {
            // Example: "ab" then "cde" give offsets 2 and 5, so the spans cover 0 to 2 and 2 to 5.
            spannableString.setSpan(objects.get(i), i == 0 ? 0 : offsets.get(i - 1), offsets.get(i), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }
}
