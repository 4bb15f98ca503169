/*
 * Turns a list of strings into a tracking hit and sends it. Type 0 builds an expose hit and type 1
 * a click hit, each named by the first argument. The second and third arguments set the control
 * name and spm when they are non-empty, and the rest are read as key/value property pairs.
 */
package app.ui.dispatch;

import app.tracking2.PageTracker;

import java.util.List;

public class MessageDispatcher {

    public static void showPrimary(List<String> args) {
        dispatch(0, args);
    }

    public static void showSecondary(List<String> args) {
        dispatch(1, args);
    }

    /**
     * Null or empty args, or a type other than 0 or 1, send nothing.
     */
    public static void dispatch(int type, List<String> args) {
        if (args == null || args.isEmpty()) {
            return;
        }

        PageTracker.HitBuilder tp = null;

        if (0 == type) {
            tp = PageTracker.newExposeHit(args.get(0));
        } else if (1 == type) {
            tp = PageTracker.newClickHit(args.get(0));
        }

        if (tp == null) {
            return;
        }

        int argsSize = args.size();

        if (argsSize > 1) {
            String ctrlName = args.get(1);

            if (ctrlName != null && !ctrlName.isEmpty()) {
                tp.setControlName(ctrlName);
            }
        }

        if (argsSize > 2) {
            String spm = args.get(2);

            if (spm != null && !spm.isEmpty()) {
                tp.setSpm(spm);
            }
        }

        // remaining arguments are key/value pairs
        if (argsSize > 3) {
            // Pairs start at index 3, and the bound argsSize - 1 keeps i + 1 in range, so a
            // trailing key without a value is dropped; with size 6 the pair at 3 and 4 is read and
            // index 5 is ignored. Pairs whose value is null or empty are skipped.
            for (int i = 3; i < argsSize - 1; i += 2) {
                String value = args.get(i + 1);

                if (value != null && !value.isEmpty()) {
                    tp.putProperty(args.get(i), value);
                }
            }
        }

        tp.send2();
    }
}
