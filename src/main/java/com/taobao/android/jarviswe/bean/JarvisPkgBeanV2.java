package com.taobao.android.jarviswe.bean;

import org.json.JSONObject;

/**
 * One Jarvis solution of a scene as the V2 loader picks it: its Walle model (walleConfig, named
 * taskName), its Jarvis config with the trigger, mix, A/B and ea1 parts, the scene it belongs to with
 * the scene's bucketing, and whether it is the scene's beta.
 */
public class JarvisPkgBeanV2 {
    public String taskName;
    public String sceneId;
    public String sceneAbtestName;
    public String abtestType;
    public String totalBuckets;
    public boolean isBeta;
    /** Whether the scene has a beta ratio at all (even 0). */
    public boolean hasBeta;
    public JSONObject walleConfig;
    public JSONObject jarvisConfig;
    /** The trigger list as JSON text. */
    public String trigger;
    /** The trigger's page and event, as "page#eventId". */
    public String triggerId;
    public JSONObject mix;
    public JSONObject abCfg;
    public JSONObject ea1;
    public JSONObject sceneConfig;
    /** Whether the device's bucket is in the solution's abtest list (the debug page's default pick). */
    public boolean isSelected;
    /** The scene's beta and online parts, as the debug bridge reads them. */
    public JSONObject beta;
    public JSONObject online;

    /** The bean as JSON text (the debug page's task detail). */
    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        try {
            json.put("taskName", taskName);
            json.putOpt("sceneId", sceneId);
            json.put("selected", isSelected);
            json.put("isBeta", isBeta);
            json.put("hasBeta", hasBeta);
            json.putOpt("walleConfig", walleConfig);
            json.putOpt("jarvisConfig", jarvisConfig);
            json.putOpt("triggerId", triggerId);
            json.putOpt("sceneConfig", sceneConfig);
        } catch (org.json.JSONException e) {
            // keys are never null
        }
        return json.toString();
    }
}
