/*
 * Process-wide engine that matches incoming events against configured scenes in native code and
 * runs the actions those scenes call for. Config arrives as a base JSON array plus per-source
 * extra arrays; each update merges them, drops scenes that are disabled for this device or already
 * over their frequency cap, keeps the rest as Scene objects by name and hands the filtered array
 * to native code. stream forwards event maps to native code, which calls back through the
 * StreamListener registered in the constructor. That listener then reaches dispatchAction and
 * checkSceneAndRemove here.
 */
package com.tmall.android.dai.stream;

import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.walle.datacollector.WADataCollector;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.adapter.AdapterBinder;
import com.tmall.android.dai.internal.config.OrangeSwitchManager;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.windvane.KKVParams;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

@Keep
public class StreamEngine {
    /**
     * Created during class initialization, so the constructor's native registration runs then and
     * needs its native method already linked.
     */
    public static StreamEngine instance = new StreamEngine();

    /**
     * Action handlers keyed by action type; the constructor puts in the defaults, and
     * registerAction can add or replace entries.
     */
    public Map<String, Action> mDefalutAction = new HashMap<>();
    public Map<String, Scene> mNameToScenes = new HashMap<>();

    /**
     * Last array handed to native code; stream does nothing while it is null, that is, before the
     * first config update.
     */
    public JSONArray mConifg = null;

    /**
     * mConfigOriginal is the base array from updateConfig; mConfigExtraMap holds raw JSON text per
     * source from updateConfigExtra.
     */
    public JSONArray mConfigOriginal = null;
    public HashMap<String, String> mConfigExtraMap = new HashMap<>();

    public StreamEngine() {
        nativeAddListener(new StreamListener());
        WADataCollector.getInstance().registerLitenser(new DatacollectorStream());
        mDefalutAction.put("evnelor", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                LogUtil.logD("ScenesEngine", "evnelor [doAction]name:" + s + " , data:" + map);
                if (map != null) {
                    // Fires a local broadcast with the map's key value as the event; a missing key
                    // gives the text "null" because of the string concatenation.
                    Intent intent = new Intent("com.alibaba.evnelor.EvneLor.action.POP");
                    intent.putExtra("event", "" + map.get("key"));
                    Object obj = map.get("param");
                    if (obj != null) {
                        intent.putExtra("param", "" + obj);
                    }
                    LocalBroadcastManager.getInstance(SdkContext.getInstance().getContext()).sendBroadcast(intent);
                    return true;
                }
                return false;
            }
        });
        mDefalutAction.put("utext", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                LogUtil.logD("ScenesEngine", "utext [doAction]name:" + s + " , data:" + map);
                return true;
            }
        });
        mDefalutAction.put("ut", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                LogUtil.logD("ScenesEngine", "ut [doAction]name:" + s + " , data:" + map);
                Analytics.commitUT("DAI", 19999, "Stream_Engine", s, "doAction", map);
                return true;
            }
        });
        mDefalutAction.put("walle_task", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                LogUtil.logD("ScenesEngine", "walle_task [doAction]name:" + s + " , data:" + map);

                if (map != null) {
                    String modelName = null;
                    Object obj = map.get("modelName");
                    if (obj != null) {
                        modelName = "" + obj;
                    }


                    Map<String, String> inputData = null;
                    obj = map.get("inputData");
                    if (obj != null) {
                        try {
                            inputData = JsonUtil.fromJson("" + obj, Map.class);
                        } catch (Throwable t) {
                            inputData = null;
                        }
                    }

                    // Runs the named model only when modelName is present; unparseable inputData
                    // falls back to null rather than stopping the call, and the action reports
                    // success either way.
                    if (!TextUtils.isEmpty(modelName)) {
                        DAI.runCompute(modelName, inputData, null);
                    }

                }
                return true;
            }
        });

        mDefalutAction.put("push", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                LogUtil.logD("ScenesEngine", "push [doAction]name:" + s + " , data:" + map);
                return true;
            }
        });
        mDefalutAction.put("kkv_store", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                if (map != null) {
                    // Builds KKV parameters from the map and stores them; only a null map reports
                    // failure.
                    KKVParams params = KKVParams.parseMapToKVParams(map);
                    params.save();
                    return true;
                }
                LogUtil.logD("ScenesEngine", "kkv_store [doAction]name:" + s + " , data:" + map);
                return false;
            }
        });
    }

    public static StreamEngine getInstance() {
        return instance;
    }

    public static native void nativeAddListener(StreamListener l);

    public static native void nativeUpdateConfig(String json);

    public static native void nativeEventStream(Map<String, String> data);

    public static native void removeScenes(String sceneName);

    /**
     * Buckets the device per day: with a utdid hash of 1000 on day 10, 1000 + 279*10 = 3790, so
     * ranInt is 3790 and the scene is on only when ena exceeds 3790. ena thus acts as a share out
     * of 10000: 0 turns the scene off, and 10000 turns it on for every device with a utdid. The
     * bucket moves each day, and a missing utdid means off.
     */
    private boolean isSceneEnable(int ena) {
        String utdid = null;
        if (AdapterBinder.getUserAdapter() != null) {
            utdid = AdapterBinder.getUserAdapter().getUtdid();
        }

        if (TextUtils.isEmpty(utdid)) {
            return false;
        } else {
            Calendar cal = Calendar.getInstance();
            int day = cal.get(Calendar.DAY_OF_YEAR);
            int nub = utdid.hashCode() + 279 * day;
            //取余
            int ranInt = Math.abs(nub) % 10000;
            if (ranInt < ena) {
                return true;
            }
        }
        return false;
    }

    /**
     * Appends each source entry to target as a JSON object; a null source adds nothing.
     */
    private void mergeConfigInner(JSONArray target, JSONArray source) {
        if (source != null) {
            for (int i = 0; i < source.size(); i++) {
                target.add(source.getJSONObject(i));
            }
        }
    }

    /**
     * Drops the scene from both the Java map and the native matcher, so afterwards it neither
     * matches nor resolves.
     */
    private void remove(String sceneName) {
        mNameToScenes.remove(sceneName);
        removeScenes(sceneName);
    }

    /**
     * Called after an action is recorded: removes the scene once its saved results reach the fc
     * cap; a scene without fc is never removed here.
     */
    public void checkSceneAndRemove(String sceneName) {
        Scene scene = mNameToScenes.get(sceneName);
        if (scene != null) {
            Long interval = null;
            Long toe = null;

            Map<String, Long> fc = scene.fc;
            if (fc != null) {
                interval = fc.get("interval");
                toe = fc.get("toe");
            }
            boolean isOverTimes = SceneActionResult.overTimes(sceneName, interval, toe);
            if (isOverTimes) {
                remove(sceneName);
            }
        }
    }

    /**
     * Returns false for an action type with no handler; otherwise returns the handler's own
     * result.
     */
    public boolean dispatchAction(String name, String actionType, Map<String, Object> data) {
        Action action = mDefalutAction.get(actionType);
        if (action == null) {
            return false;
        }

        return action.doAction(name, data);
    }

    public String getActionType(String sceneName) {
        Scene scene = mNameToScenes.get(sceneName);
        if (scene != null) {
            Map<String, String> action = scene.action;
            if (action != null) {
                return action.get("type");
            }
        }
        return null;
    }

    public String getBizKey(String sceneName) {
        Scene scene = mNameToScenes.get(sceneName);
        if (scene != null) {
            return scene.bizKey;
        }
        return null;
    }

    public Scene getScene(String sceneName) {
        return mNameToScenes.get(sceneName);
    }


    /**
     * Rebuilt on every update: base entries come first, then each source's extras in HashMap
     * order; extra text that fails to parse is skipped without affecting the rest.
     */
    public JSONArray mergeConfig() {
        JSONArray mergedJosnArray = new JSONArray();
        mergeConfigInner(mergedJosnArray, mConfigOriginal);
        Collection<String> extraConfigCollection = mConfigExtraMap.values();
        for (String str : extraConfigCollection) {
            try {
                JSONArray extraJson = JSON.parseArray(str);
                if (extraJson != null) {
                    mergeConfigInner(mergedJosnArray, extraJson);
                }
            } catch (Exception ex) {
            }
        }
        return mergedJosnArray;
    }

    public void registerAction(String actionName, Action action) {
        mDefalutAction.put(actionName, action);
    }

    /**
     * Drops events until a config has been applied, at least one scene is kept and
     * OrangeSwitchManager reports the stream switch on; only then does native matching run, timed
     * for the debug log.
     */
    public void stream(Map<String, String> data) {
        if (mConifg == null) {
            return;
        }
        if (mNameToScenes.size() == 0) {
            return;
        }

        if (!OrangeSwitchManager.getInstance().isStreamEnable()) {
            return;
        }
        long begin = System.currentTimeMillis();
        nativeEventStream(data);

        long end = System.currentTimeMillis();
        LogUtil.logD("StreamEngine", "stream consume:" + (end - begin));
    }

    public void updateConfig(String json) {
        try {
            // A null json counts as an empty base array; if parsing fails, the exception is logged
            // and mConfigOriginal keeps its old value.
            mConfigOriginal = JSON.parseArray(json == null ? "[]" : json);
            updateConfigInner(mergeConfig());
        } catch (Throwable t) {
            LogUtil.logE("ScenesEngine", "updateConfig exception", t);
        }
    }

    public void updateConfigExtra(String source, String json) {
        if (source == null) {
            return;
        }

        // A null json stores an empty array, which removes that source's scenes from the next
        // merge while keeping the source key.
        json = json == null ? "[]" : json;
        mConfigExtraMap.put(source, json);

        try {
            updateConfigInner(mergeConfig());
        } catch (Throwable t) {
            LogUtil.logE("ScenesEngine", "updateConfigExtra exception", t);
        }
    }

    public void updateConfigExtra(String json) {
        // Uses the source key "common", so each call replaces the previous one.
        updateConfigExtra("common", json);
    }

    public void updateConfigInner(JSONArray array) {
        try {
            if (array != null) {
                for (Iterator<Object> i = array.iterator(); i.hasNext(); ) {
                    JSONObject object = (JSONObject) i.next();
                    String sceneId = object.getString("name");

                    Analytics.commitUT("DAI", 19999, "Stream_Engine", sceneId, "onConfig", null);

                    int ena = object.getIntValue("ena");
                    JSONObject objectFC = object.getJSONObject("fc");
                    Long interval = null;
                    Long toe = null;

                    if (objectFC != null) {
                        interval = objectFC.getLong("interval");
                        toe = objectFC.getLong("toe");
                    }

                    // Applies the same cap as checkSceneAndRemove, reading interval and toe from
                    // the raw JSON, so a scene already over its cap is not handed to native code.
                    boolean isOverTimes = SceneActionResult.overTimes(sceneId, interval, toe);
                    //如果超过频次直接删除配置中去除，并把这个事件删掉
                    if (isOverTimes || !isSceneEnable(ena)) {
                        // Removing through the iterator changes the array itself, so the filtered
                        // array is what gets stored in mConifg and passed to nativeUpdateConfig.
                        i.remove();
                        try {
                            // Reports "ena" when the device bucket excludes the scene and "fc"
                            // otherwise; a scene failing both checks is reported as "ena".
                            String reason = !isSceneEnable(ena) ? "ena" : "fc";
                            Map<String, String> arg3 = new HashMap<>();
                            arg3.put("cause", reason);
                            Analytics.commitUT("DAI", 19999, "Stream_Engine", sceneId, "onFilter", arg3);
                        } catch (Throwable t) {
                        }


                        continue;
                    }

                    // Kept scenes are parsed into Scene objects and stored by name, replacing any
                    // earlier entry with that name.
                    Scene scene = JsonUtil.fromJson(object.toJSONString(), Scene.class);
                    mNameToScenes.put(sceneId, scene);
                }
            }
            mConifg = array;
            nativeUpdateConfig(array.toJSONString());
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
