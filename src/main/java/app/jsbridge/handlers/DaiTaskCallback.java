package app.jsbridge.handlers;

import app.tracking2.PageTracker;

import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;

/**
 * DAI任务调度回调
 */
public class DaiTaskCallback implements DAICallback {

  /**
   * The handler argument is not kept; it is accepted only to match the caller.
   */
  public DaiTaskCallback(TimerHandler handler) {}

  /**
   * Called when the Walle task model run fails.
   */
  @Override
  public void onError(DAIError error) {
    // Failures are only reported; nothing is retried and success is ignored.
    PageTracker.HitBuilder builder = PageTracker.newCustomHit("DAI_" + TimerHandler.class.getSimpleName());
    builder.setControl("Walle_Task_Model_Run_Error");
    builder.putProperty("errorMessage", error.getMessage());
    builder.putProperty("errorCode", String.valueOf(error.errorCode));
    builder.send2();
  }

  /**
   * Called when the Walle task model run succeeds.
   */
  @Override
  public void onSuccess(Object... objects) {

  }
}
