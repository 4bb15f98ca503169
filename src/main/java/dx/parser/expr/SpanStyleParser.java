/*
 * Wraps the text in the first argument in a SpannableString and applies whole-text styles read
 * from key and value argument pairs. "size" sets an absolute size in dip, and "color" sets a
 * foreground color parsed by Color.parseColor.
 */
package dx.parser.expr;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import app.dinamic.component.IndexParser;

import java.util.List;

/**
 * 设置 Span 样式: 字体大小、颜色
 */
public class SpanStyleParser extends AbsDinamicDataParser {
    /**
     * 以 2 个为一组进行解析，第一个参数为被修改的文本，后面为若干组个样式
     */
    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        if (args == null || args.isEmpty()) {
            return null;
        }
        // The first argument must be a non-null CharSequence, or the cast or length call throws.
        CharSequence cs = (CharSequence) args.get(0);
        int length = cs.length();
        SpannableString spannableString = new SpannableString(cs);

        // Setting end to size - 1 guarantees args[i + 1] exists, so a trailing key without a value
        // is ignored. For example, (text, "size", 14, "color") applies only the size.
        for (int i = 1, size = args.size(), end = size - 1; i < end; i += 2) {
            String key = (String) args.get(i);
            // Unknown keys are skipped. A repeated key adds another span over the same text rather
            // than replacing the first one.
            if ("size".equals(key)) {
                Integer fontSize = IndexParser.toInteger(args.get(i + 1));
                if (fontSize != null) {
                    // INCLUSIVE_INCLUSIVE spans extend to text later inserted at either end.
                    spannableString.setSpan(new AbsoluteSizeSpan(fontSize, true), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
            if ("color".equals(key)) {
                String color = (String) args.get(i + 1);
                if (color != null) {
                    // An invalid color string makes Color.parseColor throw
                    // IllegalArgumentException, which propagates to the caller.
                    spannableString.setSpan(new ForegroundColorSpan(Color.parseColor(color)), 0, length, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }
        }
        return spannableString;
    }
}
