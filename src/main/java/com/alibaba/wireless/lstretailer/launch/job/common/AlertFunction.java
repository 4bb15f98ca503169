/*
 * Implements the script function alert, registered by GarsaVexJob with five arguments: title,
 * message, positive label, negative label and a closure. It turns the first four into nullable
 * strings, fixes up title and message, and hands an AlertDialogTask to GarsaVex.runOnMainThread.
 * The call itself returns null at once; the user's choice arrives later through the closure.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.TinyScript;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

public final class AlertFunction implements TinyScript.Callable {
    @Override
    public Value call(Evaluator evaluator, Value[] args) {
        // With a null array or fewer than five arguments no dialog is made, and the call still
        // returns null.
        if (args != null && args.length >= 5) {
            String title;
            // An absent argument becomes a null string.
            if (args[0].type != Value.TYPE_NONE) {
                title = args[0].toString();
            } else {
                title = null;
            }

            String message;
            if (args[1].type != Value.TYPE_NONE) {
                message = args[1].toString();
            } else {
                message = null;
            }

            String positiveText;
            if (args[2].type != Value.TYPE_NONE) {
                positiveText = args[2].toString();
            } else {
                positiveText = null;
            }

            String negativeText;
            if (args[3].type != Value.TYPE_NONE) {
                negativeText = args[3].toString();
            } else {
                negativeText = null;
            }

            // A lone first argument is shown as the message.
            if (title != null && message == null) {
                message = title;
                title = null;
            }

            // With both absent the body is the literal text null, e.g. alert(none, none, "OK",
            // none, f) shows a dialog reading null with a single OK button.
            if (title == null && message == null) {
                message = "null";
            }

            AlertDialogTask task = new AlertDialogTask(this, title, message, positiveText, args[4], evaluator, negativeText);
            // The dialog is built on the main thread with a context supplied by GarsaVex.
            GarsaVex.runOnMainThread(evaluator, task);
        }

        return null;
    }
}
