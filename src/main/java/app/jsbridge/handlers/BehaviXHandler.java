/*
 * Forwards rule configuration from a JSON bridge request to BehaviR: only the action
 * "updateBehaviXRuleConfig" is acted on, with its "configs" and "bizName" strings passed to
 * registerConfig, and every call returns null.
 */
package app.jsbridge.handlers;

import android.util.Log;

import app.jsbridge2.BridgeDispatcher;
import app.tracking2.PageTracker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.BehaviR;

public class BehaviXHandler implements BridgeDispatcher.Handler2 {

  public static BehaviXHandler instance;

  /**
   * Creates the shared handler lazily on first call; BridgeDispatcher registers this instance
   * under "behavix".
   */
  public static BehaviXHandler getInstance() {
    if (instance == null) {
      instance = new BehaviXHandler();
    }
    return instance;
  }

  public BehaviXHandler() {}

  @Override
  public String handle(String key, String param) {
    try {
      JSONObject json = JSON.parseObject(param);
      String action = json.getString("action");
      if ("updateBehaviXRuleConfig".equals(action)) {
        String configs = json.getString("configs");
        String bizName = json.getString("bizName");
        BehaviR.getInstance().registerConfig(configs, bizName);
      }
    } catch (Exception e) {
      // Any failure, including unparsable JSON, is reported as a custom tracking hit with the
      // stack trace and does not reach the caller.
      PageTracker.HitBuilder builder = PageTracker.newCustomHit(BehaviXHandler.class.getSimpleName());
      builder.setControl("onHandle_Exception");
      builder.putProperty("cause", Log.getStackTraceString(e));
      builder.send2();
    }
    return null;
  }
}
