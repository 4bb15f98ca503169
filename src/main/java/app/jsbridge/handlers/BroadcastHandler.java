/*
 * Turns a JSON bridge request into an in-process local broadcast. For action "send", the "name"
 * string becomes the Intent action, params.data becomes its data URI, and every params entry is
 * copied as a string extra through toBundle. The call always returns null, and failures are
 * reported as a tracking hit.
 */
package app.jsbridge.handlers;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.jsbridge2.BridgeDispatcher;
import app.tracking2.PageTracker;
import app.util3.AppContext;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class BroadcastHandler implements  BridgeDispatcher.Handler2 {

  public static BroadcastHandler instance;

  public static BroadcastHandler getInstance() {
    if (instance == null) {
      instance = new BroadcastHandler();
    }
    return instance;
  }

  public BroadcastHandler() { }

  /**
   * Copies each map entry into the bundle as a string pair via String.valueOf, so
   * {"data":"x","count":3} yields the extras data="x" and count="3", and a null value becomes the
   * text "null"; a null map gives an empty bundle.
   */
  public final Bundle toBundle(Map map) {
    Bundle bundle = new Bundle();
    if (map != null) {
      Set keys = map.keySet();
      Iterator it = keys.iterator();
      while (it.hasNext()) {
        Object key2 = it.next();
        bundle.putString(String.valueOf(key2), String.valueOf(map.get(key2)));
      }
    }
    return bundle;
  }

  @Override
  public String handle(String key, String param) {
    try {
      JSONObject json = JSON.parseObject(param);
      String action = json.getString("action");
      if ("send".equals(action)) {
        String name = json.getString("name");
        JSONObject inputData = json.getJSONObject("params");
        String data = inputData.getString("data");
        Intent intent = new Intent(name);
        if (!TextUtils.isEmpty(data)) {
          intent.setData(Uri.parse(data));
        }
        // The whole params object goes into the extras, so "data" is delivered both as the URI and
        // as an extra.
        intent.putExtras(toBundle(inputData));
        LocalBroadcastManager localBroadcastManager =
                LocalBroadcastManager.getInstance(AppContext.getApplication());
        localBroadcastManager.sendBroadcast(intent);
      }
    } catch (Exception e) {
      PageTracker.HitBuilder builder = PageTracker.newCustomHit(BroadcastHandler.class.getSimpleName());
      builder.setControl("onHandle_Exception");
      builder.putProperty("cause", Log.getStackTraceString(e));
      builder.send2();
    }
    return null;
  }
}
