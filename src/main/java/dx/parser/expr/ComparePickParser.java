/*
 * Evaluates exactly four comma-separated operands a, b, f and t, and returns t when a compares
 * greater than b, otherwise f. All four are evaluated before the comparison, each as a quoted
 * literal or as an expression over the container data.
 */
package dx.parser.expr;

import android.text.TextUtils;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;

/**
 * 不等号，类似三目运算符
 */
@Deprecated
public class ComparePickParser extends AbsDinamicDataParser {

    public DinamicExpressionParser expressionParser = new DinamicExpressionParser();

    @Override
    public Object parser(String expression, Object containerData) {
        String[] args = expression.split(",");
        // Any other operand count yields null. Pieces are used untrimmed, so a space after a comma
        // keeps a quoted literal from being recognized.
        if (args.length != 4) {
            return null;
        }
        Object op1 = parseOperand(args[0], containerData);
        Object op2 = parseOperand(args[1], containerData);
        Object resultFalse = parseOperand(args[2], containerData);
        Object resultTrue = parseOperand(args[3], containerData);
        if (op1 instanceof Comparable && op2 instanceof Comparable) {
            // Two digit-only strings are compared as ints, so "10" against "9" picks t, whereas as
            // text "10" sorts before "9". If a is a digit string and b is not a String, f is
            // returned without comparing. Digit strings beyond int range make parseInt throw.
            if (op1 instanceof String && !TextUtils.isEmpty((CharSequence) op1) && TextUtils.isDigitsOnly((CharSequence) op1)) {
                if (!(op2 instanceof String)) {
                    return resultFalse;
                }
                if (!TextUtils.isEmpty((CharSequence) op2) && TextUtils.isDigitsOnly((CharSequence) op2)) {
                    op1 = Integer.parseInt((String) op1);
                    op2 = Integer.parseInt((String) op2);
                }
            }
            // Both operands must be mutually comparable. For example, a String against an Integer
            // makes compareTo throw ClassCastException.
            if (((Comparable) op1).compareTo(op2) > 0) {
                return resultTrue;
            }
        }
        return resultFalse;
    }

    /**
     * Treats a piece starting with a single quote as a literal and strips its first and last
     * characters. Any other piece is evaluated by the shared expression parser.
     */
    public final Object parseOperand(String input, Object data) {
        if (input.length() >= 2 && input.charAt(0) == '\'') {
            return input.substring(1, input.length() - 1);
        }
        return expressionParser.parser(input, data);
    }

}
