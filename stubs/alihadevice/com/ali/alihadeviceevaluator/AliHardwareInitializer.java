package com.ali.alihadeviceevaluator;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the device evaluator SDK's starter (com.ali.alihadeviceevaluator): rates the device
 * on the given handler and tells the listener its level and score.
 */
public class AliHardwareInitializer {

    public interface HardwareListener {
        void onDeviceLevelChanged(int level, float score);
    }

    private Context context;
    private Handler handler;
    private HardwareListener listener;

    public AliHardwareInitializer setAppContext(Context context) {
        this.context = context;
        return this;
    }

    public AliHardwareInitializer setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AliHardwareInitializer setLevelChangedListener(HardwareListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        AliHAHardware.getInstance().setContext(context);
        Runnable evaluate = new Runnable() {
            @Override
            public void run() {
                AliHAHardware.OutlineInfo info = AliHAHardware.getInstance().getOutlineInfo();
                if (listener != null) {
                    listener.onDeviceLevelChanged(info.deviceLevel, info.deviceScore);
                }
            }
        };
        if (handler != null) {
            handler.post(evaluate);
        } else {
            evaluate.run();
        }
    }
}
