/*
 * Bridges the script function alert to a dialog: it turns the first four arguments into nullable
 * strings, keeps the fifth as the callback value and posts an AlertBuilderAction to the main
 * thread. It returns null at once, so the script learns the user's choice only through its
 * callback.
 */
package com.alibaba.wireless.lst.garsavex;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;

public final class AlertCallable implements TinyScript.Callable {
    @Override
    public Value call(final Evaluator evaluator, final Value[] values) {
        // Fewer than the five declared arguments drops the call without showing anything.
        if (GarsaVex.isArgsMissing(values, 5)) return null;

        String title = values[0].type != Value.TYPE_NONE ? values[0].toString() : null;
        String message = values[1].type != Value.TYPE_NONE ? values[1].toString() : null;
        String positiveText = values[2].type != Value.TYPE_NONE ? values[2].toString() : null;
        String negativeText = values[3].type != Value.TYPE_NONE ? values[3].toString() : null;
        // A lone title is shown as the message
        if (title != null && message == null) {
            message = title;
            title = null;
        }
        // With neither text, the literal string "null" is shown; e.g. alert(undefined, undefined,
        // "OK", undefined, fn) shows a dialog whose message is "null".
        if (title == null && message == null) {
            message = "null";
        }
        final AlertBuilderAction action = new AlertBuilderAction(title, message, positiveText, values[4], evaluator, negativeText);
        GarsaVex.runOnMainThread(evaluator, action);
        return null;
    }
}
