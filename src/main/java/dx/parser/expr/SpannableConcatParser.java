/*
 * Appends each argument, in order, to a SpannableStringBuilder so that spans on the pieces carry
 * into the result. Instances of the Null model class are skipped.
 */
package dx.parser.expr;

import android.text.SpannableStringBuilder;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;
import com.taobao.android.dinamic.model.Null;

import java.util.List;

/**
 * 连接多个 Span，字符串也会被转换为 Span
 */
public class SpannableConcatParser extends AbsDinamicDataParser {

    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        if (args == null || args.isEmpty()) {
            return null;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder();
        for (Object arg : args) {
            if (arg instanceof Null) {
                continue;
            }
            // Every other argument must be a CharSequence. A number, for instance, throws
            // ClassCastException instead of being skipped.
            sb.append((CharSequence) arg);
        }
        return sb;
    }
}
