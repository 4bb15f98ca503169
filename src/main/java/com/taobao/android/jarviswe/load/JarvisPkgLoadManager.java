package com.taobao.android.jarviswe.load;

import android.text.TextUtils;

import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.tmall.android.dai.DAI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The V1 loader of Jarvis solutions: a V1 solution is a Walle model config (its "name", trigger
 * and run values) with the A/B buckets that pick it ("abtest") and an optional "beta" part whose
 * values replace the solution's for the beta copy. It registers a solution's model with DAI, and
 * keeps the debug packages that the debug page loads (by their model name), which replace a scene's
 * solutions on the debug bridge.
 */
public class JarvisPkgLoadManager {
    public static final String LOG_TAG = "JarvisPkgLoadManager";
    public static JarvisPkgLoadManager instance;
    public List<String> mPythonJobList = new ArrayList<>();
    public Map<String, JarvisPkgBean> mDebugPkgs = new LinkedHashMap<>();

    public static synchronized JarvisPkgLoadManager getInstance() {
        if (instance == null) {
            instance = new JarvisPkgLoadManager();
        }
        return instance;
    }

    public Map<String, JarvisPkgBean> getDebugPkgs() {
        return mDebugPkgs;
    }

    /**
     * Parses one solution; the beta copy takes the values of the solution's "beta" part over its
     * own. A solution without a model name gives null.
     */
    public JarvisPkgBean parseJVSBean(JSONObject config, String bucketId, boolean isBeta) {
        if (config == null) {
            return null;
        }
        JSONObject source = config;
        JSONObject betaPart = config.optJSONObject("beta");
        if (isBeta && betaPart != null) {
            try {
                source = new JSONObject(config.toString());
                source.remove("beta");
                for (Iterator<String> it = betaPart.keys(); it.hasNext(); ) {
                    String key = it.next();
                    source.put(key, betaPart.get(key));
                }
            } catch (JSONException e) {
                return null;
            }
        }
        String name = source.optString("name", null);
        if (TextUtils.isEmpty(name)) {
            JarvisLog.e(LOG_TAG, "solution has no model name, bucket " + bucketId);
            return null;
        }
        JarvisPkgBean bean = new JarvisPkgBean();
        bean.taskName = name;
        bean.config = source;
        bean.isBeta = isBeta;
        bean.beta = betaPart;
        bean.isSelected = source.optBoolean("selected");
        bean.trigger = source.optString("t", "");
        bean.mix = source.optJSONObject("mix");
        bean.ea1 = source.optJSONObject("ea1");
        try {
            // The trigger's first entry names the page and event: "<first pgin>#<eid>".
            JSONObject de = new JSONArray(bean.trigger).optJSONObject(0).optJSONObject("de");
            bean.triggerId = de.optJSONArray("pgin").optString(0) + "#" + de.optString("eid");
        } catch (Exception e) {
            bean.triggerId = null;
        }
        return bean;
    }

    /** Registers the solution's model with DAI with the scene's run values; 0 is success. */
    public int updatePythonEngine(JarvisPkgBean bean) {
        if (bean == null || bean.config == null) {
            return -1;
        }
        Map<String, Object> modelConfig = new HashMap<>();
        ParseUtil.putJSONObjectToMap(bean.config, modelConfig);
        modelConfig.remove("beta");
        modelConfig.remove("abtest");
        modelConfig.remove("selected");
        if (!TextUtils.isEmpty(bean.priority)) {
            modelConfig.put("priority", bean.priority);
        }
        if (bean.async != null) {
            modelConfig.put("async", "1".equals(bean.async));
        }
        if (bean.oldRes != null) {
            modelConfig.put("oldRes", "1".equals(bean.oldRes));
        }
        ParseUtil.putJSONObjectToMap(bean.mix, modelConfig);
        ParseUtil.putJSONObjectToMap(bean.sceneConfig, modelConfig);
        if (!mPythonJobList.contains(bean.taskName)) {
            mPythonJobList.add(bean.taskName);
        }
        int res = DAI.registerModel(modelConfig);
        if (res == 0) {
            AppMonitor.Alarm.commitSuccess("jarvis", "register");
        } else {
            AppMonitor.Alarm.commitFail("jarvis", "register", "" + res, "Register failure");
        }
        return res;
    }

    /**
     * Adds the debug packages of a JSON array of solutions (the debug page's converted config):
     * each is registered and kept under its model name, a later one replacing an earlier one.
     */
    public void addDebugConfigs(String configs) {
        JSONArray array;
        try {
            array = new JSONArray(configs);
        } catch (Exception e) {
            JarvisLog.e(LOG_TAG, "debug config is no array: " + e.getMessage());
            return;
        }
        for (int i = 0; i < array.length(); i++) {
            JarvisPkgBean bean = parseJVSBean(array.optJSONObject(i), null, false);
            if (bean == null) {
                continue;
            }
            bean.isSelected = true;
            bean.sceneName = bean.taskName;
            mDebugPkgs.put(bean.taskName, bean);
            updatePythonEngine(bean);
        }
    }
}
