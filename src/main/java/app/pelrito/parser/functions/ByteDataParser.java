/*
 * Turns an array of label maps into one styled text. Each map's "value" is appended in order, and
 * that slice gets its own foreground color from "fontColor" and its own absolute size from
 * "fontSize", converted from dip to pixels. beginIndex tracks where the next label starts in the
 * builder. Any exception from a cast, a color or a number makes the whole call return an empty
 * string instead of partial text.
 */
package app.pelrito.parser.functions;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.taobao.android.dinamic.property.ScreenTool;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.util2.CollectionUtils;

import java.util.HashMap;

public class ByteDataParser extends DXAbsDinamicDataParser {
    public ByteDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args != null && args.length != 0) {
            try {
                // The first argument must be an Object array of HashMap<String, String>. Anything
                // else throws ClassCastException and yields "".
                Object[] labels = (Object[])args[0];
                SpannableStringBuilder builder = null;
                int beginIndex;
                // When CollectionUtils.arrayLength reports no labels, builder stays null and null
                // is returned.
                if (CollectionUtils.arrayLength(labels) > 0) {
                    builder = new SpannableStringBuilder();
                    beginIndex = 0;

                    for(int i = 0; i < labels.length; ++i) {
                        HashMap<String, String> hashMap = (HashMap)labels[i];
                        String value = hashMap.get("value");
                        String fontSize = hashMap.get("fontSize");
                        String fontColor = hashMap.get("fontColor");
                        // Labels with an empty value are skipped entirely, so their color and size
                        // are never parsed.
                        if (!TextUtils.isEmpty(value)) {
                            builder.append(value);
                            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor(fontColor));
                            // fontSize must be an integer string such as "14". A value like "14.5"
                            // throws, and the result becomes "".
                            AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan(ScreenTool.dip2px(context.getContext(), Integer.valueOf(fontSize)));
                            // Spans cover beginIndex up to beginIndex plus the value length. With
                            // labels "12" then "ABC", the first label's spans cover 0–2 and the
                            // second's cover 2–5.
                            builder.setSpan(foregroundColorSpan, beginIndex, value.length() + beginIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            builder.setSpan(absoluteSizeSpan, beginIndex, value.length() + beginIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                            beginIndex += value.length();
                        }
                    }
                }

                return builder;
            } catch (Exception e) {
                return "";
            }
        } else {
            return null;
        }
    }
}
