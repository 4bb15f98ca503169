/*
 * Key-value cache for bridge callers, backed by one private SharedPreferences file. "read" returns
 * the stored string, "write" stores params.value under params.key and echoes the value, and
 * "remove" deletes the key and echoes the key. Unknown actions and failures return null, and
 * failures also send a tracking hit.
 */
package app.jsbridge.handlers;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import app.jsbridge2.BridgeDispatcher;
import app.tracking2.PageTracker;
import app.util3.AppContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class CacheHandler implements BridgeDispatcher.Handler2 {

  public static CacheHandler instance;

  public static CacheHandler getInstance() {
    if (instance == null) {
      instance = new CacheHandler();
    }
    return instance;
  }

  public CacheHandler() {
  }

  @Override
  public String handle(String key, String param) {
    try {
      JSONObject json = JSON.parseObject(param);
      String action = json.getString("action");
      JSONObject params = json.getJSONObject("params");
      // Key and value are read before the action is checked, so every action needs a params
      // object; without one the lookup throws and the call returns null.
      String cacheKey = params.getString("key");
      String cacheValue = params.getString("value");
      if ("read".equals(action)) {
        SharedPreferences sp = AppContext.getApplication()
            .getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
        if (sp != null) {
          // Returns null when the key was never written or has been removed.
          return sp.getString(cacheKey, null);
        }
      } else if ("write".equals(action)) {
        SharedPreferences sp = AppContext.getApplication()
            .getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
        if (sp != null) {
          SharedPreferences.Editor editor = sp.edit();
          // apply() updates the in-memory map at once and writes to disk in the background, so a
          // later "read" sees the new value: for example, writing "a"="1" and then reading "a"
          // gives "1".
          editor.putString(cacheKey, cacheValue).apply();
          return cacheValue;
        }
      } else if ("remove".equals(action)) {
        SharedPreferences sp = AppContext.getApplication()
            .getSharedPreferences("sharepreferences_key_garsavex_file", Context.MODE_PRIVATE);
        if (sp != null) {
          SharedPreferences.Editor editor = sp.edit();
          editor.remove(cacheKey).apply();
          return cacheKey;
        }
      }
    } catch (Exception e) {
      PageTracker.HitBuilder builder = PageTracker.newCustomHit(CacheHandler.class.getSimpleName());
      builder.setControl("onHandle_Exception");
      builder.putProperty("cause", Log.getStackTraceString(e));
      builder.send2();
    }
    return null;
  }
}
