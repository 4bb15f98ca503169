/*
 * Concatenates every CharSequence argument, in order, into one SpannableStringBuilder, so spans
 * carried by the pieces stay on the result.
 */
package app.pelrito.parser.functions;

import android.text.SpannableStringBuilder;

import com.taobao.android.dinamic.model.Null;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

public class ArrayDataParser extends DXAbsDinamicDataParser {
    public ArrayDataParser() {
    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        // A null or empty argument array yields null rather than an empty builder.
        if (args != null && args.length != 0) {
            SpannableStringBuilder sb = new SpannableStringBuilder();
            Object[] items = args;
            int count = args.length;

            for(int index = 0; index < count; ++index) {
                Object arg = items[index];
                // Instances of the Null model class and non-text values are dropped, so ("a", 3,
                // "b") yields "ab".
                if (!(arg instanceof Null) && arg instanceof CharSequence) {
                    sb.append((CharSequence)arg);
                }
            }

            return sb;
        } else {
            return null;
        }
    }
}
