/*
 * Passes the "config" string of an "update_scenes" request to StreamEngine.updateConfigExtra;
 * other actions are ignored, and the call always returns null.
 */
package app.jsbridge.handlers;

import app.jsbridge2.BridgeDispatcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tmall.android.dai.stream.StreamEngine;

public class ScenesHandler implements BridgeDispatcher.Handler2 {

  public static ScenesHandler instance;

  public static ScenesHandler getInstance() {
    if (instance == null) {
      instance = new ScenesHandler();
    }
    return instance;
  }

  public ScenesHandler() {
  }

  @Override
  public String handle(String key, String param) {
    // There is no try/catch here, so a parse failure propagates out through
    // BridgeDispatcher.invoke to its caller.
    JSONObject json = JSON.parseObject(param);
    String action = json.getString("action");
    if ("update_scenes".equals(action)) {
      String config = json.getString("config");
      StreamEngine.getInstance().updateConfigExtra(config);
    }
    return null;
  }
}
