package com.tmall.android.dai.internal.behaviorcollect.trigger;

import android.os.Handler;
import android.os.HandlerThread;

import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.model.DAIModel;
import com.tmall.android.dai.model.DAIModelTrigger;
import com.tmall.android.dai.model.DAIModelTriggerType;

/**
 * Runs the models with timing triggers, each every its interval. The schedule is rebuilt when the
 * registered models change.
 */
public class TimingTrigger {

    private static final TimingTrigger instance = new TimingTrigger();

    private Handler handler;

    public static TimingTrigger getInstance() {
        return instance;
    }

    public synchronized void onModelUpadated() {
        if (handler == null) {
            HandlerThread thread = new HandlerThread("DAI-timing");
            thread.start();
            handler = new Handler(thread.getLooper());
        }
        handler.removeCallbacksAndMessages(null);
        for (DAIModel model : SdkContext.getInstance().getModelComputeService()
                .getTriggerModels(DAIModelTriggerType.Timing)) {
            for (DAIModelTrigger trigger : model.getTriggers()) {
                if (trigger.getType() != DAIModelTriggerType.Timing
                        || !(trigger.getData() instanceof DAITimingTriggerData)) {
                    continue;
                }
                long interval = ((DAITimingTriggerData) trigger.getData()).getIntervalSeconds() * 1000;
                if (interval > 0) {
                    schedule(model.getName(), interval);
                }
            }
        }
    }

    private void schedule(final String modelName, final long intervalMillis) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                SdkContext.getInstance().getModelComputeService().addComputeTask(modelName, null, null, null);
                handler.postDelayed(this, intervalMillis);
            }
        }, intervalMillis);
    }
}
