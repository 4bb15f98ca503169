/*
 * Builds and shows a dialog for one script alert call, holding the texts and the script closure
 * that the listener classes read when the user responds. Each listener reports back through
 * GarsaVex.invokeClosure with its own code: Y for the positive button, N for the negative button,
 * CANCEL for the close control, and DISMISS when the dialog is dismissed.
 */
package com.alibaba.wireless.lstretailer.launch.job.common;

import android.content.Context;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.alibaba.wireless.lst.garsavex.GarsaVex;

import app.ui.dialog.CommonDialog;

public class AlertDialogTask implements GarsaVex.ContextAction {

    final String title;
    final String message;
    final String positiveText;
    /**
     * Fifth script argument from AlertFunction; every listener reads its closureId, so it must be
     * a closure value.
     */
    final Value closure;
    final Evaluator evaluator;
    final String negativeText;

    public AlertDialogTask(AlertFunction function, String title, String message, String positiveText,
                           Value closure, Evaluator evaluator, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.closure = closure;
        this.evaluator = evaluator;
        this.negativeText = negativeText;
    }

    @Override
    public void run(Context context) {
        // Without a context no dialog is made and the closure is never invoked.
        if (context != null) {
            try {
                CommonDialog.Builder builder = new CommonDialog.Builder(context);
                builder.setTitle(title);
                builder.setContent(message);

                // A null label leaves that button off; AlertFunction maps TYPE_NONE arguments to
                // null, so a script can omit either button.
                if (positiveText != null) {
                    builder.setButton2(positiveText, new PositiveClickListener(this));
                }

                if (negativeText != null) {
                    builder.setButton1(negativeText, new NegativeClickListener(this));
                }

                builder.setCloseListener(new CancelClickListener(this));

                builder.setOnDismissListener(new DismissListener(this));

                CommonDialog dialog = builder.create();
                dialog.show();
            } catch (Exception e) {
                // A failure while building or showing is only printed, and the script then gets no
                // callback.
                e.printStackTrace();
            }
        }
    }
}
