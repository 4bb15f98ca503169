/*
 * Holds the arguments of one script alert call and, when run on the main thread with a context,
 * builds and shows an AppCompat dialog with the given title and message. A button is added only
 * for a non-null text. Each button listener, the cancel listener and the dismiss listener keeps a
 * reference to this action, and each reports back through the closure id held in value, using the
 * evaluator captured here.
 */
package com.alibaba.wireless.lst.garsavex;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.alibaba.wireless.lst.tinyscript.Evaluator;
import com.alibaba.wireless.lst.tinyscript.Value;

public class AlertBuilderAction implements GarsaVex.ContextAction {

    public final String title;
    public final String message;
    public final String positiveText;
    public final Value value;
    public final Evaluator evaluator;
    public final String negativeText;

    public AlertBuilderAction(String title, String message, String positiveText, Value func, Evaluator evaluator, String negativeText) {
        this.title = title;
        this.message = message;
        this.positiveText = positiveText;
        this.value = func;
        this.evaluator = evaluator;
        this.negativeText = negativeText;
    }

    @Override
    public void run(Context context) {
        // A null context, as given when the evaluator carries no context, shows nothing, so the
        // closure is never called for this alert.
        if (context != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.Theme_AppCompat_Light_Dialog_MinWidth)
                        .setTitle(title)
                        .setMessage(message);
                if (positiveText != null) {
                    builder.setPositiveButton(positiveText, new PositiveClickListener(this));
                }
                if (negativeText != null) {
                    builder.setNegativeButton(negativeText, new NegativeClickListener(this));
                }
                // Cancel and dismiss listeners are set on every dialog shown, so a button tap
                // reaches the closure twice: first with the button's argument, then with the
                // dismiss argument.
                builder.setOnCancelListener(new CancelListener(this));
                builder.setOnDismissListener(new DismissListener(this));
                builder.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
