/*
 * Turns a DinamicX event into a call on the tiny script evaluator stored on the template's root
 * view, with args[0] naming the script function. The event decides which values go in ahead of the
 * bound arguments. These come from a parser registered in GarsaVex for the event's exact class, or
 * else from the text, switch state, scroll offset or JSON payload, or else there are none. Any
 * exception is printed and passed to ErrorReporter together with the evaluator.
 */
package app.dx.tiny.event;

import android.util.Pair;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.GarsaVex;
import com.taobao.android.dinamicx.DXAbsEventHandler;
import com.taobao.android.dinamicx.DXRuntimeContext;
import com.taobao.android.dinamicx.expression.event.DXEvent;
import com.taobao.android.dinamicx.expression.event.DXScrollEvent;
import com.taobao.android.dinamicx.expression.event.DXSwitchEvent;
import com.taobao.android.dinamicx.expression.event.DXTextInputEvent;
import com.taobao.android.dinamicx.widget.utils.DXScreenTool;

import java.util.HashMap;

import app.garsavex.bridge.ErrorReporter;

public class GarsaVexEventHandler extends DXAbsEventHandler {

    public GarsaVexEventHandler() {

    }

    @Override
    public void prepareBindEventWithArgs(Object[] args, DXRuntimeContext context) {
        super.prepareBindEventWithArgs(args, context);
    }

    @Override
    public void handleEvent(DXEvent event, Object[] args, DXRuntimeContext context) {
        // Nothing is invoked when the event is null or no evaluator is attached to the root view.
        if (event == null) {
            return;
        }

        Evaluator evaluator = TinyArgsHelper.getEvaluator(context);
        if (evaluator == null) {
            return;
        }

        try {
            // Stored before each invocation so the script can reach the DinamicX runtime context
            // of the view that fired the event.
            evaluator.putExtra("tiny_ui_dx_runtime_context", context);
            HashMap dxEventParsers = GarsaVex.getDxEventParsers();
            // The lookup by getClass() matches the exact class only, so a registered parser wins
            // over the instanceof branches below, while a subclass of a registered class falls
            // through to them.
            if (dxEventParsers != null && dxEventParsers.containsKey(event.getClass())) {
                GarsaVex.EventParamsProvider parser = (GarsaVex.EventParamsProvider) dxEventParsers.get(event.getClass());
                if (parser != null) {
                    Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args, parser.toParams(event));
                    if (result != null) {
                        evaluator.invoke(result.first, result.second);
                    }
                }
            } else if (event instanceof DXTextInputEvent) {
                Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args, ((DXTextInputEvent) event).getText().toString());
                if (result != null) {
                    evaluator.invoke(result.first, result.second);
                }
            } else if (event instanceof DXSwitchEvent) {
                Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args, ((DXSwitchEvent) event).isOn());
                if (result != null) {
                    evaluator.invoke(result.first, result.second);
                }
            } else if (event instanceof DXScrollEvent) {
                DXScrollEvent scrollEvent = (DXScrollEvent) event;
                // Offsets are converted from pixels to density-independent units and truncated
                // toward zero; e.g. an X offset of 450 px at density 3.0 becomes 150.
                Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args, (int) (scrollEvent.getOffsetX() / DXScreenTool.getDensity(context.getContext())), (int) (scrollEvent.getOffsetY() / DXScreenTool.getDensity(context.getContext())));
                if (result != null) {
                    evaluator.invoke(result.first, result.second);
                }
            } else if (event instanceof JsonEvent) {
                Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args, ((JsonEvent) event).payload);
                if (result != null) {
                    evaluator.invoke(result.first, result.second);
                }
            } else {
                // Events with no known payload contribute no extra values ahead of the bound
                // arguments.
                Pair<String, Args> result = TinyArgsHelper.buildInvocation(context, args);
                if (result != null) {
                    evaluator.invoke(result.first, null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

            // The evaluator is non-null here, since the method returns early otherwise.
            if (context != null) {
                ErrorReporter.reportError(evaluator, e);
            }
        }
    }
}
