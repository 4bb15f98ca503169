/*
 * Wraps the first argument in a SpannableString and styles the whole text from the key/value pairs
 * that follow it; only the keys "size" and "color" have an effect.
 */
package app.pelrito.parser.functions;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.dinamic.component.IndexParser;

public class ColorDataParser extends DXAbsDinamicDataParser {


    @Override
    public Object evalWithArgs(Object[] objects, DXRuntimeContext dxRuntimeContext) {
        if (objects == null || objects.length == 0) {
            return null;
        }

        SpannableString span;
        CharSequence text = (CharSequence) objects[0];
        if (text == null) {
            return null;
        }
        int length = text.length();
        span = new SpannableString(text);
        // Pairs start at index 1, and i < size - 1 keeps i + 1 in range, so an unpaired trailing
        // key is dropped: for (text, "size", 14, "color") only i = 1 runs.
        for (int i = 1, size = objects.length; i < size - 1; i += 2) {

            String key = (String) objects[i];
            if ("size".equals(key)) {
                Integer v = IndexParser.parseInteger(objects[i + 1]);
                if (v != null) {
                    // The true argument makes the size a dip value. A value that IndexParser
                    // cannot parse adds no span.
                    span.setSpan(new AbsoluteSizeSpan(v, true), 0, length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            if ("color".equals(key)) {
                String v = (String) objects[i + 1];
                if (v != null) {
                    span.setSpan(new ForegroundColorSpan(Color.parseColor(v)), 0, length,
                            Spanned.SPAN_INCLUSIVE_INCLUSIVE);

                }
            }

        }
        return span;

    }
}
