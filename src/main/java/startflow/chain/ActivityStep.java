/*
 * Launches an activity for one flow step and turns its result into the flow callback: start asks
 * the subclass for an intent, keeps the callback and starts the activity for result, and
 * onActivityResult later reports cancel or next.
 */
package startflow.chain;

import android.app.Activity;
import android.content.Intent;

public abstract class ActivityStep implements FlowStep {

    private static final int REQ_START = 10001;

    private FlowStep.StepCallback callback;

    protected abstract Intent createIntent(Activity activity);

    @Override
    public boolean start(Activity activity, FlowStep.StepCallback callback) {
        Intent intent = createIntent(activity);
        // A null intent makes start return false, which the chain manager treats as a step to
        // skip.
        if (intent != null) {
            this.callback = callback;
            activity.overridePendingTransition(0, 0);
            activity.startActivityForResult(intent, REQ_START);
            onStarted();
            return true;
        }
        return false;
    }

    /**
     * 复写这个方法来在启动流程之后做一些工作
     */
    protected void onStarted() {
        // do nothing
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only this step's request code is handled, and the callback is cleared after use so a
        // repeated result cannot advance the flow twice.
        if (requestCode == REQ_START) {
            if (callback != null) {
                // 结果为取消时中止流程，否则进入下一个步骤
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else {
                    callback.onNext();
                }
                callback = null;
            }
        }
    }
}
