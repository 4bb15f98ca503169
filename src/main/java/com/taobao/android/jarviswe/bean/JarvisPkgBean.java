package com.taobao.android.jarviswe.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One Jarvis solution of a scene as the V1 loader parses it: the solution's own config (its Walle
 * model with trigger and mix), whether the device's bucket selects it, its beta entry and whether
 * this bean is the beta copy, and the scene's bucketing and run options.
 */
public class JarvisPkgBean {
    public String taskName;
    public boolean isSelected;
    public boolean isBeta;
    public JSONObject beta;
    public JSONObject config;
    public String trigger;
    public String triggerId;
    public JSONObject mix;
    public JSONObject ea1;
    public String sceneName;
    public String sceneAbtestName;
    public String abtestType;
    public String totalBuckets;
    public String priority;
    public String async;
    public String oldRes;
    public JSONObject sceneConfig;

    /** The bean as JSON text: the solution's config with the scene's values beside it. */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("taskName", taskName);
            json.put("selected", isSelected);
            json.put("isBeta", isBeta);
            json.putOpt("beta", beta);
            json.putOpt("config", config);
            json.putOpt("sceneName", sceneName);
            json.putOpt("abtestName", sceneAbtestName);
            json.putOpt("abtestType", abtestType);
            json.putOpt("totalBuckets", totalBuckets);
            json.putOpt("priority", priority);
            json.putOpt("async", async);
            json.putOpt("oldRes", oldRes);
            json.putOpt("sceneConfig", sceneConfig);
        } catch (JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
