/*
 * Concatenates the text of the remaining arguments onto a first String argument. Each one is
 * converted with IndexParser.toText, and nulls are skipped.
 */
package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.model.DinamicParams;

import app.dinamic.component.IndexParser;

import java.util.List;

/**
 * 连接多个字符串
 */
@Deprecated
public class ConcatParser extends AbsDinamicDataParser {
    @Override
    public Object evalWithArgs(List args, DinamicParams containerData) {
        // At least two arguments are needed and the first must be a String; otherwise the result
        // is null, so "a" alone yields null rather than "a".
        if (args == null || args.size() <= 1) {
            return null;
        }
        int length = args.size();
        Object resultObj = args.get(0);
        if (resultObj == null || !(resultObj instanceof String)) {
            return null;
        }
        for (int i = 1; i < length; i++) {
            if (args.get(i) == null) {
                continue;
            }
            // Null elements are skipped before toText is called, so ("a", null, "b") gives "a"
            // followed by toText("b").
            resultObj = resultObj.toString().concat(IndexParser.toText(args.get(i)));
        }
        return resultObj.toString();
    }
}
