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
}
