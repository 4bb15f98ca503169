/*
 * Appends text and styles exactly the appended range in one chained call.
 */
package app.sku.view;

import android.text.SpannableStringBuilder;

public class StyledTextBuilder extends SpannableStringBuilder {
    public StyledTextBuilder appendSpan(CharSequence charSequence, Object what, int flags) {
        // Appending "ab" to "xyz" gives start 3 and end 5, spanning only "ab".
        int start = length();
        append(charSequence);
        setSpan(what, start, length(), flags);
        return this;
    }
}
