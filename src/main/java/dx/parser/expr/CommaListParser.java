/*
 * Splits a raw expression on commas and evaluates each trimmed piece, returning the results in
 * order as a list. Pieces starting with a single quote are string literals. The rest go to a
 * DinamicExpressionParser along with the container data.
 */
package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;

import java.util.ArrayList;
import java.util.List;

/**
 * 有逗号分隔符的 list，可填入变量和字符串
 */
@Deprecated
public class CommaListParser extends AbsDinamicDataParser {

    public DinamicExpressionParser expressionParser = new DinamicExpressionParser();

    @Override
    public List<Object> parser(String expression, Object containerData) {
        String[] args = expression.split(",");
        // An expression made only of commas, such as ",,", splits into no pieces and yields null.
        // An empty expression gives one empty piece instead.
        if (args.length <= 0) {
            return null;
        }
        List<Object> list = new ArrayList<>();
        for (String s : args) {
            if (s == null) {
                continue;
            }
            list.add(parseOperand(s.trim(), containerData));
        }
        return list;
    }

    /**
     * Drops the first and last characters of a quoted piece whatever the last one is, so 'abc'
     * becomes abc. Splitting happens before this check, so a comma inside quotes still separates
     * pieces.
     */
    public final Object parseOperand(String input, Object data) {
        if (input.length() >= 2 && input.charAt(0) == '\'') {
            return input.substring(1, input.length() - 1);
        }
        return expressionParser.parser(input, data);
    }

}
