/*
 * Evaluates a DinamicX expression by calling a tiny script function and converting its Value into
 * a plain Java object. The last argument doubles as the fallback result. It is returned when no
 * evaluator is attached, the invocation cannot be built, the call throws, or the script returns
 * null.
 */
package app.dx.tiny.event;

import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.parser.DXAbsDinamicDataParser;

import app.garsavex.bridge.ErrorReporter;

public class TinyScriptDataParser extends DXAbsDinamicDataParser {
    public TinyScriptDataParser() {

    }

    @Override
    public Object evalWithArgs(Object[] args, DXRuntimeContext context) {
        if (args == null || args.length < 1) {
            return null;
        }

        Evaluator evaluator = TinyArgsHelper.getEvaluator(context);
        if (evaluator == null) {
            // E.g. for args ["fmt", 12, "-"] the expression yields "-" here; the last argument is
            // also passed to the script as a parameter when the call goes ahead.
            return args[args.length - 1];
        }

        Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args);
        if (result == null) {
            return args[args.length - 1];
        }

        try {
            Value value = evaluator.invoke(result.first, result.second);
            if (value != null) {
                switch (value.type) {
                    case Value.TYPE_INT: return value.intVal;
                    case Value.TYPE_FLOAT: return value.floatVal;
                    case Value.TYPE_STRING: return value.stringVal;
                    case Value.TYPE_JSON: return value.jsonVal;
                    case Value.TYPE_BOOL: return value.boolVal;
                    case Value.TYPE_JSON_ARRAY: return value.jsonArray;
                    // Value types outside the six listed map to an empty string rather than to the
                    // fallback.
                    default: return "";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            if (context != null) {
                ErrorReporter.reportError(evaluator, e);
            }
        }
        return args[args.length - 1];

    }
}
