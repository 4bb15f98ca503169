/*
 * Runs a tiny script function for a DinamicX event: args[0] names the function, and the template
 * name, alias and remaining bound args are passed to it, while the event object itself adds no
 * arguments. Script exceptions are printed and reported with the evaluator.
 */
package app.dx.tiny.event;

import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;

import app.garsavex.bridge.ErrorReporter;

public class TinyScriptEventHandler extends DXAbsEventHandler {
    public TinyScriptEventHandler() {

    }

    @Override
    public void handleEvent(DXEvent dxEvent, Object[] args, DXRuntimeContext context) {
        if (args == null || args.length == 0) {
            return;
        }

        Evaluator evaluator = TinyArgsHelper.getEvaluator(context);
        if (evaluator == null) {
            return;
        }

        Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args);
        if (result == null) {
            return;
        }

        try {
            // Put before the call so the script can reach the runtime context of the view that
            // fired the event.
            evaluator.putExtra("tiny_ui_dx_runtime_context", context);
            evaluator.invoke(result.first, result.second);
        } catch (Exception e) {
            e.printStackTrace();

            if (context != null) {
                ErrorReporter.reportError(evaluator, e);
            }
        }
    }
}
