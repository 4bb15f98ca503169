/*
 * Holds feature switches parsed from the JSON in the "online_switch" key of the "lst_apm_config"
 * remote config namespace. The constructor registers a listener that re-reads the switches
 * whenever that namespace updates, then loads them once. getInstance creates one shared instance
 * lazily, and isEnabled answers from the most recently parsed object.
 */
package app.config;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;

import app.tracking2.PageTracker;

public class OnlineSwitch {
  public static OnlineSwitch instance;
  public JSONObject config = null;

  public OnlineSwitch() {
    OrangeConfig.getInstance().registerListener(new String[] { "lst_apm_config" }, new OrangeConfigListenerV1() {
      @Override
      public void onConfigUpdate(String s, boolean b) {
        if ("lst_apm_config".equals(s)) {
          loadConfig();
        }
      }
    });

    loadConfig();
  }

  public static OnlineSwitch getInstance() {
    if (instance == null) {
      instance = new OnlineSwitch();
    }

    return instance;
  }

  public final void loadConfig() {
    String configValue = OrangeConfig.getInstance().getConfig("lst_apm_config", "online_switch", null);

    try {
      config = JSON.parseObject(configValue);
    } catch (Exception e) {
      // A parse failure sends an exception hit and leaves config at its previous value.
      PageTracker.getInstance().sendException("JsonException", "OnlineSwitch: " + configValue);
    }
  }

  public boolean isEnabled(String key) {
    if (config == null) {
      return false;
    }

    // A missing key makes getString return null, so it counts as off, as does any value other than
    // "true" in any letter case.
    return "true".equalsIgnoreCase(config.getString(key));
  }
}
