/*
 * Splits an expression into exactly three comma-separated operands and returns the second when the
 * first evaluates to non-null, else the third. All three are evaluated up front, each as a quoted
 * literal or as an expression over the container data.
 */
package dx.parser.expr;

import com.taobao.android.dinamic.expression.parser.AbsDinamicDataParser;
import com.taobao.android.dinamic.expression.parser.DinamicExpressionParser;

/**
 * 三目运算符
 */
@Deprecated
public class TernaryParser extends AbsDinamicDataParser {

    public DinamicExpressionParser expressionParser = new DinamicExpressionParser();

    @Override
    public Object parser(String expression, Object containerData) {
        String[] args = expression.split(",");
        // Any other operand count gives null, including a count changed by a comma inside a quoted
        // literal.
        if (args.length != 3) {
            return null;
        }
        Object op1 = parseOperand(args[0], containerData);
        Object op2 = parseOperand(args[1], containerData);
        Object op3 = parseOperand(args[2], containerData);
        // Only null counts as false. An empty string, zero or Boolean false from the first operand
        // still selects the second.
        if (op1 != null) {
            return op2;
        } else {
            return op3;
        }
    }

    /**
     * A piece starting with a single quote loses its first and last characters, so 'yes' becomes
     * yes. Any other piece goes to the expression parser.
     */
    public final Object parseOperand(String input, Object data) {
        if (input.length() >= 2 && input.charAt(0) == '\'') {
            return input.substring(1, input.length() - 1);
        }
        return expressionParser.parser(input, data);
    }
}
