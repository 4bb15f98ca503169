/*
 * Builds the function name and argument list for tiny script calls, and reads the evaluator and
 * template alias that are kept as tags on the DinamicX root view.
 */
package app.dx.tiny.event;

import android.util.Pair;
import android.view.View;

import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.garsavex.R;
import com.taobao.android.dinamicx.DXRuntimeContext;

public class TinyArgsHelper {
    /**
     * Uses the same layout with no extra arguments, so the params hold the template name, the
     * alias and the args after the function name.
     */
    public static Pair<String, Args> buildInvocation(DXRuntimeContext context, Object[] args) {
        return buildInvocation(context, args, new Object[]{});
    }

    // Params layout: template name, template alias, extra args, then the args following the function name.
    public static Pair<String, Args> buildInvocation(DXRuntimeContext context, Object[] args, Object... extraArgs) {
        // args[0] is the function name, so without it there is nothing to invoke and null is
        // returned.
        if (args == null || args.length < 1) {
            return null;
        }

        String funcName = (String) args[0];
        String templateId = context.getDxTemplateItem().name;
        String templateName = getTemplateAlias(context);
        // The two leading slots for name and alias replace the one slot args[0] would take; e.g.
        // args ["onTap","a","b"] with one extra x gives 3 + 1 + 1 = 5 params: name, alias, x, "a",
        // "b".
        int argsSize = args.length + 1 + (extraArgs == null ? 0 : extraArgs.length);
        Object[] params = new Object[argsSize];

        params[0] = templateId;
        params[1] = templateName;
        for (int i = 0; i < (extraArgs == null ? 0 : extraArgs.length); i++) {
            params[i + 2] = extraArgs[i];
        }

        if (args.length > 1) {
            for (int i = 0; i < args.length - 1; i++) {
                params[2 + i + (extraArgs == null ? 0 : extraArgs.length)] = args[i + 1];
            }
        }

        return new Pair<>(funcName, new Args(params));
    }

    public static Evaluator getEvaluator(DXRuntimeContext context) {
        Object obj = getTagValue(context, R.id.dx_tag_for_tiny_evaluator);
        if (obj instanceof Evaluator) {
            return (Evaluator) obj;
        }
        return null;
    }

    public static String getTemplateAlias(DXRuntimeContext context) {
        Object obj = getTagValue(context, R.id.dx_tag_for_tiny_template_alias);
        if (obj instanceof String) {
            return (String) obj;
        }

        return null;
    }

    /**
     * Returns null when the context or its root view is missing, or when no tag is set for the
     * key.
     */
    public static Object getTagValue(DXRuntimeContext context, int key) {
        if (context == null) {
            return null;
        }

        View view = context.getRootView();
        if (view == null) {
            return null;
        }

        return view.getTag(key);
    }
}
