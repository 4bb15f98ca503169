/*
 * Static entry points over the shared ChainManager: they register steps with a priority, start the
 * flow from an activity, and pass activity results back so the running step can advance.
 */
package startflow.chain;

import android.app.Activity;
import android.content.Intent;

/**
 * 新手开屏流程
 */
public class StartFlowHelper {
    /**
     * 添加步骤
     *
     * @param step     步骤
     * @param priority 优先级，同一优先级只会执行一个步骤
     */
    public static boolean addStepWithPriority(FlowStep step, int priority) {
        return ChainManager.getInstance().addStepWithPriority(step, priority);
    }

    /**
     * 启动流程
     *
     * @param activity 启动流程的界面
     * @param listener 结束的回调
     */
    public static void runFlow(Activity activity, final FlowListener listener) {
        // A finishing activity starts nothing and no listener is called.
        if (activity.isFinishing()) {
            return;
        }

        final int count = ChainManager.getInstance().getStepCount();
        // With no steps registered, the listener is told the flow finished right away, without
        // involving the manager.
        if (count == 0 && listener != null) {
            listener.onFinished(activity);
            return;
        }

        // Adapts the manager's listener to FlowListener, forwarding finish and cancel with the
        // activity the manager still holds.
        ChainManager.getInstance().begin(activity, new ChainManager.ChainListener() {
            @Override
            public void onChainFinished(Activity activity) {
                listener.onFinished(activity);
            }

            @Override
            public void onChainCancelled(Activity activity) {
                listener.onCancelled(activity);
            }
        });
    }

    /**
     * activity回调调用后通知到流程
     */
    public static void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChainManager.getInstance().dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * 流程结束的回调接口
     */
    public interface FlowListener {
        /**
         * 流程结束
         */
        void onFinished(Activity activity);

        /**
         * 流程取消
         */
        void onCancelled(Activity activity);
    }


}
