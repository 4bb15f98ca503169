/*
 * Contract for one flow step; start returns whether the step actually began.
 */
package startflow.chain;

import android.app.Activity;

public interface FlowStep {

    interface StepCallback {
        void onNext();
        void onCancel();
    }

    boolean start(Activity activity, StepCallback callback);

}
