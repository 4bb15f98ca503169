/*
 * Appends one coloured "key:value" line to a SpannableStringBuilder for debug display. Caller
 * spans replace the default colours: light grey for keys, grey for values, and red for a missing
 * value, which is shown as "Null".
 */
package com.alibaba.poplayer.factory.view.base.debug;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

public class DebugUtil {


    /**
     * Add information to output
     */
    public static void addInfo(SpannableStringBuilder output, String key, String value, Object keySpan, Object valueSpan){
        // Each start offset is taken before its append, so each span covers only the text just
        // added.
        int keyLength = output.length();
        output.append(key).append(':');
        output.setSpan(keySpan != null ? keySpan :
            new ForegroundColorSpan(0xFFCCCCCC), keyLength, output.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int valueLength = output.length();

        output.append(value != null ? value : "Null").append('\n');
        int color = value != null ? 0xFF888888 : 0xFFFF0000;
        output.setSpan(valueSpan != null ? valueSpan :
            new ForegroundColorSpan(color), valueLength, output.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

}
