/*
 * Schedules a delayed background job from a bridge request and answers at once with a status
 * string. "walle_task" runs a DAI model, with DaiTaskCallback reporting errors, and "ut" sends a
 * tracking hit built from params.
 */
package app.jsbridge.handlers;

import app.dai.DaiInputConverter;
import app.jsbridge2.BridgeDispatcher;
import app.tracking2.PageTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.util.TaskExecutor;

import java.util.Map;

public class TimerHandler implements BridgeDispatcher.Handler2 {

  public static TimerHandler instance;

  public static TimerHandler getInstance() {
    if (instance == null)
      instance = new TimerHandler();
    return instance;
  }

  @Override
  public String handle(String key, String param) {
    JSONObject json = JSON.parseObject(param);
    String action = json.getString("action");
    JSONObject params = json.containsKey("params") ? json.getJSONObject("params") : null;
    // A missing or null params object is answered with "paramsNone" before anything is scheduled.
    if (params == null) {
      return "paramsNone";
    }
    long delay = params.getLong("delay");
    // Zero also counts as invalid, so only positive delays reach the scheduler.
    if (delay <= 0) {
      return "DELAY<0";
    }
    JSONObject finalParams = params;
    // The action is checked only inside the job, so an unknown action is still answered
    // "SCHEDULED" and does nothing when the delay ends.
    TaskExecutor.executeBackgroundDelayed(() -> {
      // model
      if ("walle_task".equals(action)) {
        DAI.runCompute(finalParams.getString("model_name"),
            DaiInputConverter.toMap(finalParams.getJSONObject("inputData")),
            new DaiTaskCallback(TimerHandler.this));
      } else if ("ut".equals(action)) {
        // UT
        String page = finalParams.getString("page");
        int event = finalParams.getInteger("event_id");
        String control = finalParams.getString("arg1");
        JSONObject properties = finalParams.getJSONObject("inputData");
        PageTracker.HitBuilder builder = new PageTracker.HitBuilder(event, page);
        builder.setControl(control);
        builder.putAllProperties((Map) properties);
        builder.send2();
      }
    }, delay);
    return "SCHEDULED";
  }
}
