/*
 * Serves the task list, task detail and task switch bridge calls over the V2 scene configuration,
 * in which a scene holds an "online" block, a "beta" block or both. parseSceneObj picks one block
 * using the ratio from getBetaRatio and validates it with isValidScenes, which copies the block's
 * test fields onto a template bean. It takes the solution array of the best app version via
 * getSolutionArrays and parses it into beans tagged from that template. Bucket-matching solutions
 * of the other block go to mAllBetaSolution, which setTask searches when the scene's own list has
 * no match.
 */
package com.taobao.android.jarviswe.jsbridge;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.bean.JarvisPkgBean;
import com.taobao.android.jarviswe.bean.JarvisPkgBeanV2;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManager;
import com.taobao.android.jarviswe.load.JarvisPkgLoadManagerV2;
import com.taobao.android.jarviswe.util.BucketTestUtil;
import com.taobao.android.jarviswe.util.JarvisLog;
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
public class LoadBridgeV2 {

    /**
     * Lazily created shared instance; mAllSolutions, mAllBetaSolution and mDebugSolutions live on
     * it between bridge calls.
     */
    public static LoadBridgeV2 instance;
    /**
     * Maps each scene name to its parsed tasks; it stays null until getTaskList gets past the
     * config parse and is then replaced as a whole on each call.
     */
    public Map<String, List<JarvisPkgBeanV2>> mAllSolutions;
    /**
     * Alternatives taken from the scene block that was not chosen; cleared at the start of each
     * getTaskList and searched by task name only in setTask.
     */
    public ArrayList<JarvisPkgBeanV2> mAllBetaSolution = new ArrayList<>();
    /**
     * Every task name reported by convertToTaskListFormat is appended here; the methods shown
     * never reset it, so names from all builds accumulate.
     */
    public ArrayList<String> mAllSolutionNames = new ArrayList<>();
    /**
     * Maps each scene name to the task last chosen by setTask; kept across getTaskList calls.
     */
    public Map<String, JarvisPkgBeanV2> mDebugSolutions = new HashMap<>();
    public static final String LOG_TAG = "JarvisPkgLoadManagerV2";

    public synchronized static LoadBridgeV2 getInstance() {
        if (instance == null) {
            instance = new LoadBridgeV2();
        }
        return instance;
    }

    /**
     * 获取任务列表
     */
    public void getTaskList(String param, WVCallBackContext mContext) {
        try {
            // A parse failure of this configuration is reported as an error before mAllSolutions
            // or mAllBetaSolution is touched.
            String sceneConfig = JarvisCoreManager.getInstance().getOrangeConfig().getSceneConfigV2();
            JSONObject scenesObj = null;
            try {
                 scenesObj = new JSONObject(sceneConfig);
            } catch (JSONException e) {
                mContext.error();
                return;
            }
            mAllSolutions = new HashMap<>();
            mAllBetaSolution.clear();
            String appVersion = JarvisEngine.getInstance().getAppVersion();
            Iterator<String> keys = scenesObj.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject sceneConfigObj = scenesObj.optJSONObject(key);
                if (sceneConfigObj == null) {
                    // A non-object scene value is skipped.
                    continue;
                }
                parseSceneObj(mAllSolutions, key, sceneConfigObj, appVersion);
            }

            // Debug packages come from JarvisPkgLoadManager; only taskName and isSelected are
            // copied into a fresh JarvisPkgBeanV2, whose other fields stay as a new bean has them,
            // and the one-element list replaces the scene's parsed tasks.
            Map<String, JarvisPkgBean> debugPkgs = JarvisPkgLoadManager.getInstance().getDebugPkgs();
            if(debugPkgs!=null && debugPkgs.size()>0){
                for(Map.Entry<String,JarvisPkgBean > entry : debugPkgs.entrySet()){
                    JarvisPkgBeanV2 debugBean = new JarvisPkgBeanV2();
                    debugBean.taskName = entry.getValue().taskName;
                    debugBean.isSelected = entry.getValue().isSelected;
                    List<JarvisPkgBeanV2> list = new ArrayList<>();
                    list.add(debugBean);
                    mAllSolutions.put(entry.getKey(),list);
                }
            }

            JSONArray jsonArray = convertToTaskListFormat();
            // An empty result means no scene yielded tasks yet and is answered with a retry
            // message.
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
     * Emits [{"sceneName", "abs":[{"taskName", "selected", "beta":{"selected"}}]}] in HashMap
     * order and skips null or empty scene lists.
     */
    private JSONArray convertToTaskListFormat() throws JSONException {
        JarvisPkgLoadManager.getInstance().getDebugPkgs();
        JSONArray jsonArray = new JSONArray();
        Iterator<String> iterator = mAllSolutions.keySet().iterator();
        while(iterator.hasNext()){
            String key = iterator.next();
            List<JarvisPkgBeanV2> taskList = mAllSolutions.get(key);
            if(taskList == null || taskList.isEmpty() ){
                continue;
            }
            JSONObject sceneObj = new JSONObject();
            sceneObj.put("sceneName",key);
            JSONArray taskListArray = new JSONArray();
            for(JarvisPkgBeanV2 bean : taskList) {

                JSONObject taskObj = new JSONObject();
                boolean selected = bean.isSelected;
                 JarvisPkgBeanV2 jarvisTask = bean;
                // a task chosen via setTask overrides the default selection of its scene
                if(mDebugSolutions!=null && mDebugSolutions.containsKey(key)){
                    jarvisTask = mDebugSolutions.get(key);
                    // Example: if setTask chose "b" for this scene, "a" is reported unselected and
                    // "b" selected, regardless of their bucket results.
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
                    // No name check is made here: for every task whose beta field is set,
                    // beta.selected is the chosen task's isBeta and selected is overwritten with
                    // its isSelected. With no setTask choice these are the bean's own flags; after
                    // a choice, every such task of the scene repeats the chosen task's flags.
                    betaObj.put("selected",jarvisTask.isBeta);
                    taskObj.put("selected",jarvisTask.isSelected);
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
            // Before getTaskList has run, mAllSolutions is null and every request errors.
            if(mAllSolutions == null || !mAllSolutions.containsKey(sceneName)){
                mContext.error();
                return;
            }
            for(JarvisPkgBeanV2 bean : mAllSolutions.get(sceneName)){
                if(bean.taskName.equals(taskName)){
                    JSONObject resultData = new JSONObject();
                    if(DAI.getRegisteredModel(bean.taskName)!=null){
                        resultData.put("walleConfig","true");
                    }
                    // The bean's toString() must yield JSON text; otherwise the page receives an
                    // error.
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
            for(JarvisPkgBeanV2 bean : mAllSolutions.get(sceneName)){
                // Boolean.parseBoolean makes only "true", in any case, mean beta; an absent isBeta
                // reads as "" and therefore false.
                if(bean.taskName.equals(taskNameToSet) && bean.isBeta == Boolean.parseBoolean(isBetaToSet)){
                    JarvisPkgLoadManagerV2.getInstance().updatePythonEngine(bean);
                    mDebugSolutions.put(sceneName,bean);
                    mContext.success();
                    return;
                }
            }
            for(JarvisPkgBeanV2 bean : mAllBetaSolution){
                if(bean.taskName.equals(taskNameToSet)){
                    JarvisPkgLoadManagerV2.getInstance().updatePythonEngine(bean);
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
     * Finds the alternative for one scene block: the first solution whose jarvisConfig.abtest list
     * contains the bucket, parsed with the false flag. Returns null for an empty bucket, a null
     * array or no match; malformed entries are logged and skipped.
     */
    private JarvisPkgBeanV2 parsePkgBeanByBucket(JSONArray solutionArrays, String bucket){
        if (TextUtils.isEmpty(bucket) || solutionArrays == null) {
            return null;
        }

        for (int idx = 0; idx < solutionArrays.length(); ++idx) {
            JSONObject solutionObj = solutionArrays.optJSONObject(idx);
            if (solutionObj == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }
            JSONObject jarvisConfig = solutionObj.optJSONObject("jarvisConfig");
            if (jarvisConfig == null) {
                JarvisLog.e(LOG_TAG, "Parse jarvisConfig not a object");
                continue;
            }
            String abtest = jarvisConfig.optString("abtest", null);
            if(TextUtils.isEmpty(abtest)){
                JarvisLog.e(LOG_TAG, "Parse solution not have abtest field");
                continue;
            }
            // Pieces are matched exactly; e.g. "2,5" matches bucket "5" but "2, 5" does not.
            if(Arrays.asList(abtest.split(",")).contains(bucket)){
                return JarvisPkgLoadManagerV2.getInstance().parseJVSBean(solutionObj, bucket,false);
            }
        }
        return null;
    }

    /**
     * Builds one scene's task list in a fixed order: sceneId, ratio, block choice, validation,
     * version array, bucket, beans. A failing step returns without writing to pkgMap, so the scene
     * is left out; a JSONException from the bean parsing propagates and fails the whole
     * getTaskList call.
     */
    private void parseSceneObj(Map<String, List<JarvisPkgBeanV2>> pkgMap, String sceneName, @NonNull final JSONObject sceneObj, String appVersion) throws JSONException {
        long results = ParseUtil.parseVersionToLong(appVersion, -1);
        if(results < 1){
            JarvisLog.e(LOG_TAG,"invalid appVersion: " + appVersion);
            return;
        }
        JarvisPkgBeanV2 bean = new JarvisPkgBeanV2();
        String sceneId = null;
        // When both blocks exist, the online block's sceneId wins because it is read last; a block
        // that is present but not an object contributes nothing.
        if(sceneObj.has("beta")){
            bean.beta = sceneObj.optJSONObject("beta");
            if(bean.beta!=null){
                sceneId = sceneObj.optJSONObject("beta").optString("sceneId");
            }
        }
        if(sceneObj.has("online")){
            bean.online = sceneObj.optJSONObject("online");
            if(bean.online!=null){
                sceneId = sceneObj.optJSONObject("online").optString("sceneId");
            }
        }
        if(TextUtils.isEmpty(sceneId)){
            return;
        }

        // Reset before getBetaRatio, which sets it true only when the ratio config lists this
        // sceneId.
        bean.hasBeta = false;
        // pick the beta or the online config of the scene according to the beta ratio
        boolean isBeta = BucketTestUtil.isInBetaVersion(getBetaRatio(sceneId,bean),10000,sceneName);
        JSONObject sceneBetaObj = null;
        // If the chosen block is missing, sceneBetaObj is null and isValidScenes rejects the scene
        // even though the other block exists.
        if(isBeta){
            bean.isBeta = true;
            sceneBetaObj = sceneObj.optJSONObject("beta");
        }else {
            bean.isBeta = false;
            sceneBetaObj = sceneObj.optJSONObject("online");
        }

        // Must run before the bucket is computed below, because it copies abtestName, abtestType,
        // totalBuckets and sceneId from the chosen block onto bean.
        if(!isValidScenes(sceneName,sceneBetaObj,appVersion,bean)){
            return;
        }
        JSONArray solutionArrays  = getSolutionArrays(sceneBetaObj,results);
        if(solutionArrays ==null || solutionArrays.length() == 0){
            return;
        }

        // The bucket id comes from the chosen block's test fields and the device utdid, and it is
        // compared as a string with the abtest pieces.
        List<JarvisPkgBeanV2>  beans =  parsePkgBeanByBucket(solutionArrays, "" + BucketTestUtil.getBucketId(bean.sceneAbtestName, bean.abtestType, BucketTestUtil.getUtdid(), bean.totalBuckets),sceneBetaObj,bean,results);
        if(beans == null ){
             return;
        }
        if(beans!=null){
            // Each bean takes the block flag, hasBeta and sceneId from the template bean, which
            // overwrites any values it already held.
            for ( JarvisPkgBeanV2 b: beans) {
                b.isBeta = bean.isBeta;
                b.hasBeta = bean.hasBeta;
                b.sceneId = bean.sceneId;
            }
            pkgMap.put(sceneName,beans);
        }
    }


    /**
     * Parses every solution of the chosen block that has jarvisConfig.abtest, marks it selected by
     * bucket membership and returns the beans in array order. Returns null for an empty bucket;
     * the list may be empty, and the task list then skips it.
     */
    private List<JarvisPkgBeanV2> parsePkgBeanByBucket(JSONArray solutionArrays, String bucket, JSONObject sceneObj, JarvisPkgBeanV2 bean, long results) throws JSONException {
        if (TextUtils.isEmpty(bucket)) {
            return null;
        }

        List<JarvisPkgBeanV2> bucketBeans = new ArrayList<>();

        for (int idx = 0; idx < solutionArrays.length(); ++idx) {
            JSONObject solutionObj = solutionArrays.optJSONObject(idx);
            if (solutionObj == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }
            JSONObject jarvisConfig = solutionObj.optJSONObject("jarvisConfig");
            if (jarvisConfig == null) {
                JarvisLog.e(LOG_TAG, "Parse jarvisConfig not a object");
                continue;
            }
            String abtest = jarvisConfig.optString("abtest", null);
            if(TextUtils.isEmpty(abtest)){
                JarvisLog.e(LOG_TAG, "Parse solution not have abtest field");
                continue;
            }
            // Written into the solution JSON before parsing; e.g. abtest "1,4" with bucket "4"
            // stores selected true.
            if(!Arrays.asList(abtest.split(",")).contains(bucket)){
                solutionObj.put("selected",false);
            }else{
                solutionObj.put("selected",true);
            }
            // Without a scene beta block the online block must have been chosen, since a null
            // chosen block is rejected earlier, so no alternatives are collected.
            if(bean.beta == null){
                bucketBeans.add(JarvisPkgLoadManagerV2.getInstance().parseJVSBean(solutionObj, bucket,false));
            } else {
                // The chosen block's solution is always added; the alternative below is looked up
                // afresh for every solution, whether or not this one matched the bucket.
                JarvisPkgBeanV2 onlineBean = JarvisPkgLoadManagerV2.getInstance().parseJVSBean(solutionObj, bucket,false);
                bucketBeans.add(onlineBean);
                // the alternative is taken from the config not chosen for this scene
                if(bean.isBeta){
                    // getSolutionArrays returns null here when bean.online is absent or has no
                    // matching version.
                    JarvisPkgBeanV2 betaBean = parsePkgBeanByBucket(getSolutionArrays(bean.online,results),bucket);
                    if(betaBean != null){
                        // Alternatives are added once per solution in the loop, so the same bean
                        // can appear several times in mAllBetaSolution within one call.
                        mAllBetaSolution.add(betaBean);
                    }
                }else{
                    // The online block was chosen, so the alternative is the first solution in the
                    // beta block that matches the same bucket and app version.
                    JarvisPkgBeanV2 betaBean = parsePkgBeanByBucket(getSolutionArrays(bean.beta,results),bucket);
                    if(betaBean != null){
                        mAllBetaSolution.add(betaBean);
                    }
                }
            }
        }
        return bucketBeans;
    }

    /**
     * Reads the ratio for sceneId from the "config" object of the ratio configuration and sets
     * bean.hasBeta when that key exists. Returns -1 when the configuration is empty or has no
     * config object, and 0 when the key is missing, is not numeric or parsing throws. Example:
     * {"config":{"42":500}} with sceneId "42" gives 500 and hasBeta true.
     */
    private int getBetaRatio(String sceneId, JarvisPkgBeanV2 bean){
        try {
            String ratioConfig = JarvisEngine.getInstance().getRatioV2();
            if (TextUtils.isEmpty(ratioConfig)) {
                return -1;
            }
            JSONObject root = new JSONObject(ratioConfig);
            JSONObject config = root.optJSONObject("config");
            if (config == null) {
                return -1;
            }
            if(config.has(sceneId)){
                bean.hasBeta = true;
            }else{
                bean.hasBeta = false;
            }
            return config.optInt(sceneId);
        } catch (Exception e){
            return 0;
        }
    }


    /**
     * Rejects a block that is null or lacks sceneId, abtestName, abtestType, totalBuckets or
     * appVersions, and logs which field is missing. Only on success are the four fields written
     * onto bean, so a rejected block leaves bean unchanged.
     */
    private boolean isValidScenes(String sceneName, JSONObject sceneObj, String appVersion, JarvisPkgBeanV2 bean) {
        if(sceneObj == null ){
            return false;
        }
        long min = ParseUtil.parseVersionToLong(appVersion, -1);
        if(min < 1){
            JarvisLog.e(LOG_TAG,"invalid appVersion: " + appVersion);
            return false;
        }
        String sceneId = sceneObj.optString("sceneId", null);
        if(sceneId == null){
            JarvisLog.e(LOG_TAG,"sceneId not exist for scene" + sceneName);
            return false;
        }
        String abtestName = sceneObj.optString("abtestName", null);
        if(abtestName == null){
            JarvisLog.e(LOG_TAG,"abtestName not exist for scene" + sceneName);
            return false;
        }
        String abtestType = sceneObj.optString("abtestType", null);
        if(abtestType == null){
            JarvisLog.e(LOG_TAG,"abtestType not exist for scene" + sceneName);
            return false;
        }
        String totalBuckets = sceneObj.optString("totalBuckets", null);
        if(totalBuckets == null){
            JarvisLog.e(LOG_TAG,"totalBuckets not exist for scene" + sceneName);
            return false;
        }
        JSONObject appVersions = sceneObj.optJSONObject("appVersions");
        if(appVersions == null){
            JarvisLog.e(LOG_TAG,"appVersions not exist for scene" + sceneName);
            return false;
        }

        bean.sceneAbtestName = abtestName;
        bean.abtestType = abtestType;
        bean.totalBuckets = totalBuckets;
        bean.sceneId = sceneId;

        return true;
    }

    // returns the solutions of the highest configured version not above min
    private JSONArray getSolutionArrays(JSONObject sceneObj, long min){
        TreeMap<Long, String> solutionVersions = new TreeMap<>();
        // A null block, or one without an appVersions object, yields null, which callers treat as
        // having no solutions.
        JSONObject appVersions = sceneObj == null ? null : sceneObj.optJSONObject("appVersions");
        if(appVersions == null){
            return null;
        }
        Iterator<String> it = appVersions.keys();
        while (it.hasNext()) {
            String appVersion = it.next();
            long min1 = ParseUtil.parseVersionToLong(appVersion, -1);
            if (min1 <= 0) {
                continue;
            }
            solutionVersions.put(min1, appVersion);
        }

        // Example: keys parsing to 100 and 300 with min 250 give the array under the key of 100;
        // with min 50 the range (0, 50] is empty and null is returned.
        SortedMap<Long, String> subTreeMap = solutionVersions.subMap(0l, false, min, true);
        if (subTreeMap.isEmpty()) {
            return null;
        }
        return appVersions.optJSONArray(subTreeMap.get(subTreeMap.lastKey()));
    }
}
