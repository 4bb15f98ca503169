/*
 * Serves the WindVane bridge calls that let a page list, inspect and switch the package tasks
 * configured for each scene. getTaskList parses the scene configuration JSON. For each scene it
 * keeps the solutions under the highest app-version key not above the running app version, and it
 * marks a solution selected when the device bucket appears in that solution's abtest list. It then
 * reports scene and task names with their selection flags. getTaskDetail and setTask read the
 * mAllSolutions map that getTaskList fills, so they report an error until getTaskList has run.
 * setTask records its choice in mDebugSolutions, and later task lists use that choice to override
 * the selection flags.
 */
package com.taobao.android.jarviswe.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;
import com.taobao.android.jarviswe.util.BucketTestUtil;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.tmall.android.dai.DAI;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JarvisJSBridge实现
 *
 */
public class LoadBridgeV1 {

    /**
     * Lazily created shared instance; the bridge calls see each other's parse state only through
     * this one object.
     */
    public static LoadBridgeV1 instance;
    /**
     * Maps each scene name to its parsed tasks; it stays null until getTaskList gets past the
     * config parse and is then replaced as a whole on each call.
     */
    public Map<String, List<JarvisPkgBean>> mAllSolutions;
    /**
     * Beta copies built for solutions that carry a "beta" key; setTask falls back to this list and
     * matches it by task name only.
     */
    public ArrayList<JarvisPkgBean> mAllBetaSolution = new ArrayList<>();
    /**
     * Every task name reported by convertToTaskListFormat is appended here; the methods shown
     * never reset it, so it holds names from every build.
     */
    public ArrayList<String> mAllSolutionNames = new ArrayList<>();
    /**
     * Maps each scene name to the task picked by setTask; it survives getTaskList rebuilds and
     * decides the selected flags reported for that scene.
     */
    public Map<String, JarvisPkgBean> mDebugSolutions = new HashMap<>();

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public synchronized static LoadBridgeV1 getInstance() {
        if (instance == null) {
            instance = new LoadBridgeV1();
        }
        return instance;
    }

    /**
     * 获取任务列表
     */
    public void getTaskList(String param, WVCallBackContext mContext) {
        try {
            String sceneConfig = JarvisCoreManager.getInstance().getOrangeConfig().getSceneConfig();
            JSONObject scenesObj = null;
            try {
                 scenesObj = new JSONObject(sceneConfig);
            } catch (JSONException e) {
                // Unparseable scene config is reported to the caller as an error.
                mContext.error();
                return;
            }
            // mAllSolutions and mAllBetaSolution are rebuilt from scratch on every call, so earlier
            // parse results are dropped, but mDebugSolutions is not cleared here.
            mAllSolutions = new HashMap<>();
            mAllBetaSolution.clear();
            String appVersion = JarvisEngine.getInstance().getAppVersion();
            Iterator<String> keys = scenesObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject sceneConfigObj = scenesObj.optJSONObject(key);
                // A scene whose value is not a JSON object is skipped and the remaining scenes
                // are still parsed.
                if (sceneConfigObj == null) {
                    continue;
                }
                parseSceneObj(mAllSolutions, key, sceneConfigObj, appVersion);
            }
            // Each debug package replaces whatever the config produced for the same scene name
            // with a one-element list, so it becomes the only task listed for that scene.
            Map<String, JarvisPkgBean> debugPkgs = JarvisPkgLoadManager.getInstance().getDebugPkgs();
            if(debugPkgs!=null && debugPkgs.size()>0){
                for(Map.Entry<String,JarvisPkgBean > entry : debugPkgs.entrySet()){
                    List<JarvisPkgBean> list = new ArrayList<>();
                    list.add(entry.getValue());
                    mAllSolutions.put(entry.getKey(),list);
                }
            }

            JSONArray jsonArray = convertToTaskListFormat();
            // An empty array means no scene produced a non-empty task list; this is answered with
            // a retry message instead of success.
            if (jsonArray == null || jsonArray.length() <= 0) {
                mContext.error("Jarvis还未注册完成，请稍后重试");
                return;
            }
            WVResult wvResult = new WVResult();
            wvResult.addData("resultData", jsonArray);
            mContext.success(wvResult);
        } catch (Exception e){
            e.printStackTrace();
            mContext.error();
        }

    }

    /**
     * Builds [{"sceneName", "abs":[{"taskName", "selected", "beta":{"selected"}}]}] from
     * mAllSolutions and skips scenes whose list is null or empty; scene order follows HashMap
     * iteration and is unspecified.
     */
    private JSONArray convertToTaskListFormat() throws JSONException {
        JarvisPkgLoadManager.getInstance().getDebugPkgs();
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = mAllSolutions.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            List<JarvisPkgBean> taskList = mAllSolutions.get(key);
            if(taskList == null || taskList.isEmpty() ){
                continue;
            }
            JSONObject sceneObj = new JSONObject();
            sceneObj.put("sceneName",key);
            JSONArray taskListArray = new JSONArray();
            for(JarvisPkgBean bean : taskList) {

                JSONObject taskObj = new JSONObject();
                boolean selected = bean.isSelected;
                 JarvisPkgBean jarvisTask = bean;
                // a task chosen via setTask overrides the default selection of its scene
                if(mDebugSolutions!=null && mDebugSolutions.containsKey(key)){
                    jarvisTask = mDebugSolutions.get(key);
                    // Example: if setTask chose task "b" for this scene, task "a" is reported
                    // unselected and "b" selected, whatever their bucket-based isSelected was.
                    if(jarvisTask.taskName.equals(bean.taskName)){
                        selected= true;
                    }else{
                        selected= false;
                    }
                }
                taskObj.put("taskName",bean.taskName);
                taskObj.put("selected",selected);
                if(bean.beta!=null){
                    JSONObject betaObj = new JSONObject();
                    // For tasks carrying a beta object, the reported "selected" is overwritten
                    // with the chosen task's isSelected only when the chosen task is this task or
                    // its beta copy (which takes the beta's name).
                    String chosenName = jarvisTask.isBeta ? bean.beta.optString("name", bean.taskName) : bean.taskName;
                    // Example: with no setTask choice and an online bean (isBeta false),
                    // chosenName is the bean's own name, so beta.selected is false and selected
                    // keeps the bean's own isSelected.
                    betaObj.put("selected",jarvisTask.taskName.equals(chosenName) && jarvisTask.isBeta);
                    taskObj.put("selected",jarvisTask.taskName.equals(chosenName) && jarvisTask.isSelected);
                    taskObj.put("beta",betaObj);
                }
                taskListArray.put(taskObj);
                mAllSolutionNames.add(bean.taskName);
            }
            sceneObj.put("abs",taskListArray);
            jsonArray.put(sceneObj);

        }
        return jsonArray;
    }


    /**
     * 获取任务详情
     * @param param {"sceneName":"", "taskName":""}  sceneName为业务场景名称,taskName为任务名
     */
    public void getTaskDetail(String param, WVCallBackContext mContext){
        try {
            JSONObject object = new JSONObject(param);
            String sceneName = object.optString("sceneName");
            String taskName = object.optString("taskName");
            // Before any getTaskList call mAllSolutions is null, so every lookup errors.
            if(mAllSolutions == null || !mAllSolutions.containsKey(sceneName)){
                mContext.error();
                return;
            }
            for(JarvisPkgBean bean : mAllSolutions.get(sceneName)){
                if(bean.taskName.equals(taskName)){
                    JSONObject resultData = new JSONObject();
                    // walleConfig is added only when a model is registered under the task name;
                    // otherwise the key is absent.
                    if(DAI.getRegisteredModel(bean.taskName)!=null){
                        resultData.put("walleConfig","true");
                    }
                    // The bean's toString() must produce JSON text; otherwise the JSONException is
                    // caught and reported as an error.
                    resultData.put("jarvisConfig",new JSONObject(bean.toString()));
                    WVResult wvResult = new WVResult();
                    wvResult.addData("resultData", resultData);
                    mContext.success(wvResult);
                    return;
                }
            }
            mContext.error();
        } catch (Exception e){
            mContext.error();
        }
    }

    /**
     * 设置使用的离线包
     * @param param {"sceneName":"", "taskName":"", "isBeta":"true/false"}
     */
    public void setTask(String param, WVCallBackContext mContext){
        try {
            JSONObject object = new JSONObject(param);
            String sceneName = object.optString("sceneName");
            String taskNameToSet = object.optString("taskName");
            String isBetaToSet = object.optString("isBeta");
            if(mAllSolutions == null || !mAllSolutions.containsKey(sceneName)){
                mContext.error();
                return;
            }
            for(JarvisPkgBean bean : mAllSolutions.get(sceneName)){
                // Boolean.parseBoolean makes only "true", in any case, select beta beans; a
                // missing isBeta reads as "" and therefore false.
                if(bean.taskName.equals(taskNameToSet) && bean.isBeta == Boolean.parseBoolean(isBetaToSet)){
                    JarvisPkgLoadManager.getInstance().updatePythonEngine(bean);
                    mDebugSolutions.put(sceneName,bean);
                    mContext.success();
                    return;
                }
            }
            // Fallback for beta copies: the match is by task name only, across all scenes, and the
            // first hit wins; the choice is still stored under the requested sceneName.
            for(JarvisPkgBean bean : mAllBetaSolution){
                if(bean.taskName.equals(taskNameToSet)){
                    JarvisPkgLoadManager.getInstance().updatePythonEngine(bean);
                    mDebugSolutions.put(sceneName,bean);
                    mContext.success();
                    return;
                }
            }
            mContext.error();
        } catch (Exception e){
            mContext.error();
        }
    }

    /**
     * Turns the versioned solution array into one bean for each object that has an abtest field,
     * and adds a beta copy to mAllBetaSolution for each object with a "beta" key. Returns null for
     * an empty bucket, which the caller treats as no tasks.
     */
    private List<JarvisPkgBean> parsePkgBeanByBucket(JSONArray solutionArrays, String bucket) throws JSONException {
        if (TextUtils.isEmpty(bucket)) {
            return null;
        }

        List<JarvisPkgBean> bean = new ArrayList<>();

        for (int idx = 0; idx < solutionArrays.length(); ++idx) {
            JSONObject solutionObj = solutionArrays.optJSONObject(idx);
            if (solutionObj == null) {
                continue;
            }
            String abtest = solutionObj.optString("abtest", null);
            if (abtest == null) {
                continue;
            }
            // abtest is a comma-separated bucket list compared by exact string with no trimming;
            // e.g. abtest "3,7" with bucket "7" sets selected true, while "3, 7" does not match
            // because its piece is " 7".
            if(!Arrays.asList(abtest.split(",")).contains(bucket)){
                // The flag is written into the solution JSON itself before that object is handed
                // to parseJVSBean.
                solutionObj.put("selected",false);
            }else{
                solutionObj.put("selected",true);
            }
            if(!solutionObj.has("beta")){
                bean.add(JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucket,false));
            } else {
                JarvisPkgBean onlineBean = JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucket,false);
                bean.add(onlineBean);
                if(onlineBean.isBeta){
                    // Removing the key changes the config tree parsed in getTaskList, so the
                    // following parse with the beta flag sees no "beta" entry; the tree is parsed
                    // afresh on each call.
                    solutionObj.remove("beta");
                }
                JarvisPkgBean betaBean = JarvisPkgLoadManager.getInstance().parseJVSBean(solutionObj, bucket,true);
                if(onlineBean.isBeta){
                    betaBean.beta = new JSONObject();
                }
                mAllBetaSolution.add(betaBean);
            }
        }
        return bean;
    }
    /**
     * Leaves the scene out of pkgMap when the app version parses below 1 or when abtestName,
     * abtestType or appVersions is missing; totalBuckets may be null and is passed on unchanged.
     */
    private void parseSceneObj(Map<String, List<JarvisPkgBean>> pkgMap, String sceneName , @NonNull final JSONObject sceneObj, String appVersion) throws JSONException {
        long results = ParseUtil.parseVersionToLong(appVersion, -1);
        String abtestName = sceneObj.optString("abtestName", null);
        String abtestType = sceneObj.optString("abtestType", null);
        String totalBuckets = sceneObj.optString("totalBuckets", null);

        JSONObject appVersions = sceneObj.optJSONObject("appVersions");

        if (results < 1 || abtestName == null || abtestType == null || appVersions == null) {
            return;
        }

        // 遍历appVersions对象，找出目标appVersion
        TreeMap<Long, String> solutionVersions = new TreeMap<>();
        Iterator<String> it = appVersions.keys();
        while (it.hasNext()) {
            String appVersion1 = it.next();
            long min1 = ParseUtil.parseVersionToLong(appVersion1, -1);
            // Keys that fail to parse are dropped; a key that parses to 0 passes this check but is
            // still excluded by the subMap below.
            if (min1 < 0) {
                continue;
            }
            solutionVersions.put(min1, appVersion1);
        }

        // Keeps versions in (0, appVersion], so the last key is the highest one not above the app
        // version. Example: keys parsing to 100, 200 and 300 with the app version at 250 select
        // the array under the key of 200; an app version of 50 leaves nothing, and the scene is
        // skipped.
        SortedMap<Long, String> subTreeMap = solutionVersions.subMap(0l, false, results, true);
        if (subTreeMap.isEmpty()) {
            return;
        }
        JSONArray solutionArrays = appVersions.optJSONArray(subTreeMap.get(subTreeMap.lastKey()));
       if(solutionArrays ==null || solutionArrays.length() == 0){
           return;
       }
        // The bucket id is turned into a string so that it can be compared with the abtest pieces.
        List<JarvisPkgBean>  beans =  parsePkgBeanByBucket(solutionArrays, "" + BucketTestUtil.getBucketId(abtestName, abtestType, BucketTestUtil.getUtdid(), totalBuckets));
        // The list is empty when no solution has an abtest field; it is still stored, and
        // convertToTaskListFormat skips empty lists.
        if(beans!=null){
            for ( JarvisPkgBean bean: beans) {
                // Scene-level settings are copied onto every bean of the scene and overwrite any
                // values the beans already held.
                bean.sceneName =sceneName;
                bean.sceneAbtestName = abtestName;
                bean.abtestType = abtestType;
                bean.totalBuckets = totalBuckets;
                bean.priority = sceneObj.optString("priority","0");
                bean.async = sceneObj.optString("async","0");
                bean.oldRes = sceneObj.optString("oldRes","1");
                bean.sceneConfig= sceneObj.optJSONObject("sceneConfig");
            }
            pkgMap.put(sceneName,beans);
        }
    }
}
