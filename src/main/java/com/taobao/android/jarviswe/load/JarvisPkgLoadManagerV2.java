/*
 * Turns a remote scene configuration string into models registered with DAI. reCheckPkgInfo
 * fetches the string and parseRemotePkg walks each scene. For each scene, parseSceneObj picks the
 * beta or online branch, then the solution list for the app version, then one solution by gray
 * rule or bucket, and parseJVSBean builds a bean from that solution. covertToEngineJson registers
 * each bean through updatePythonEngine and, with diff set, unregisters jobs that dropped out. The
 * job list, trigger id list, trigger-to-model map and scene-to-solution map live on the singleton:
 * updatePythonEngine fills them, covertToEngineJson prunes them, and the getters expose them.
 */
package com.taobao.android.jarviswe.load;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.mtl.appmonitor.AppMonitor;
import com.taobao.android.jarviswe.JarvisCoreManager;
import com.taobao.android.jarviswe.JarvisEngine;
import com.taobao.android.jarviswe.bean.JarvisPkgBeanV2;
import com.taobao.android.jarviswe.config.IOrangeConfig;
import com.taobao.android.jarviswe.tracker.JarvisCrashCaughtListener;
import com.taobao.android.jarviswe.util.BucketTestUtil;
import com.taobao.android.jarviswe.util.JarvisLog;
import com.taobao.android.jarviswe.util.ParseUtil;
import com.taobao.login4android.api.Login;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAIKVStoreage;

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

public class JarvisPkgLoadManagerV2 {
    public static final String LOG_TAG = "JarvisPkgLoadManagerV2";
    public static JarvisPkgLoadManagerV2 instance;
    /**
     * Registered model names in first-registration order; a name is appended once and removed only
     * by the diff pass in covertToEngineJson.
     */
    public List<String> mPythonJobList = new ArrayList<>();
    public List<String> mTriggerIdList = new ArrayList<>();
    /**
     * Maps each trigger id to the task that last registered it; the diff pass uses it to find the
     * ids belonging to a removed job.
     */
    public Map<String, String> mTriggerToModelName = new HashMap<>();
    /**
     * Keyed by sceneId, not by the scene's key in the config, so two config entries that share a
     * sceneId collect both task names.
     */
    public Map<String, List<String>> mScenesToSolutions = new HashMap<>();
    public JarvisCrashCaughtListener mCrashCaughtListener = new JarvisCrashCaughtListener();

    public JarvisPkgLoadManagerV2(){
        // Hooks the listener into the crash reporter when the manager is built, so it is in place
        // before covertToEngineJson sets a beta list on it.
        MotuCrashReporter.getInstance().setCrashCaughtListener(mCrashCaughtListener);
    }

    /**
     * Registers every parsed bean in map iteration order and rebuilds the beta list and
     * scene-to-solution map from scratch; an exception while handling one bean is swallowed and
     * the loop moves on to the next.
     */
    private void covertToEngineJson(Map<String, JarvisPkgBeanV2> sceneConfig, boolean diff) {
        List<String> tmpPythonJobNameList = new ArrayList<>();
        List<String> betaSceneList = new ArrayList<>();
        mScenesToSolutions.clear();
        for (Map.Entry<String, JarvisPkgBeanV2> entry : sceneConfig.entrySet()) {
            JarvisPkgBeanV2 v2 = entry.getValue();
            try {
                updatePythonEngine(v2);
                tmpPythonJobNameList.add(v2.taskName);
                // "+scene_<id>" marks a scene served from its beta branch, and "-scene_<id>" one
                // that has a ratio entry but was served online; sceneId 7 on beta gives
                // "+scene_7". Scenes with no ratio entry are left out.
                if (v2.isBeta) {
                    betaSceneList.add("+scene_" + v2.sceneId);
                } else if (v2.hasBeta) {
                    betaSceneList.add("-scene_" + v2.sceneId);
                }

                List<String> names = null;
                // Solution names are rebuilt on every call, so a scene lists only the names from
                // this reload.
                if (mScenesToSolutions.containsKey(v2.sceneId)) {
                    names = mScenesToSolutions.get(v2.sceneId);
                } else {
                    names = new ArrayList<>();
                }
                names.add(v2.taskName);
                mScenesToSolutions.put(v2.sceneId, names);
            } catch (Exception e) {
            }
        }
        // The listener's list is replaced on every call, with an empty list when nothing parsed.
        mCrashCaughtListener.setBetaList(betaSceneList);
        // With diff set, any job registered earlier but absent from this parse is unregistered and
        // removed from the list, together with its trigger ids. Jobs still present stay in place,
        // and updatePythonEngine does not append them again.
        if (diff) {
            for (Iterator<String> it = mPythonJobList.iterator(); it.hasNext(); ) {
                String pythonJobName = it.next();
                if (!tmpPythonJobNameList.contains(pythonJobName)) {
                    DAI.unregisterModel(pythonJobName);
                    it.remove();
                    // Every trigger id mapped to the removed job leaves both the map and the id
                    // list; removal goes through the iterator so the map can be edited while it is
                    // walked.
                    for (Iterator<Map.Entry<String, String>> tIt = mTriggerToModelName.entrySet().iterator(); tIt.hasNext(); ) {
                        Map.Entry<String, String> t = tIt.next();
                        if (pythonJobName.equals(t.getValue())) {
                            mTriggerIdList.remove(t.getKey());
                            tIt.remove();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reads the scene's entry from the ratio JSON's "config" object and records on v2 whether the
     * entry exists. Returns -1 when there is no ratio string or no "config" object, and 0 when the
     * key is absent or parsing throws; otherwise it returns the stored integer. On the -1 and
     * exception paths hasBeta keeps the value the caller set.
     */
    private int getBetaRatio(String sceneId, JarvisPkgBeanV2 v2) {
        try {
            String v = JarvisEngine.getInstance().getRatioV2();
            if (TextUtils.isEmpty(v)) return -1;
            JSONObject allConfig = new JSONObject(v);
            JSONObject configJO = allConfig.optJSONObject("config");
            if (configJO == null) return -1;
            if (configJO.has(sceneId)) v2.hasBeta = true;
            else v2.hasBeta = false;
            return configJO.optInt(sceneId);
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Synchronized so concurrent first calls share one instance and one crash listener
     * registration.
     */
    public static synchronized JarvisPkgLoadManagerV2 getInstance() {
        if (instance == null) {
            instance = new JarvisPkgLoadManagerV2();
        }
        return instance;
    }

    /**
     * Keys of "appVersions" whose parsed value is zero or below are skipped, and the rest are
     * ordered by parsed value. The array of the greatest key in (0, appVersionLong] is returned:
     * parsed keys 100 and 300 with the app at 200 select 100, and with the app at 50 the range is
     * empty, giving null.
     */
    private JSONArray getSolutionArrays(JSONObject sceneConfig, long appVersionLong) {
        TreeMap<Long, String> versionMap = new TreeMap<>();
        JSONObject appVersionsJO = sceneConfig.optJSONObject("appVersions");
        if (appVersionsJO == null) return null;
        for (Iterator<String> it = appVersionsJO.keys(); it.hasNext(); ) {
            String tmpApp = it.next();
            long longVer = ParseUtil.parseVersionToLong(tmpApp, -1);
            if (longVer <= 0) continue;
            versionMap.put(longVer, tmpApp);
        }
        SortedMap<Long, String> sortedMap = versionMap.subMap(0L, false, appVersionLong, true);
        if (sortedMap.isEmpty()) return null;
        return appVersionsJO.optJSONArray(sortedMap.get(sortedMap.lastKey()));
    }

    /**
     * Requires sceneId, abtestName, abtestType, totalBuckets and appVersions on the chosen branch,
     * logging the first one missing. Only on success are the four strings copied onto v2 for the
     * bucket computation; a null branch returns false.
     */
    private boolean isValidScenes(String name, JSONObject sceneConfig, String appVersion, JarvisPkgBeanV2 v2) {
        if (sceneConfig == null) return false;
        long appVersionInt = ParseUtil.parseVersionToLong(appVersion, -1);
        if (appVersionInt < 1) {
            JarvisLog.e(LOG_TAG, "invalid appVersion: " + appVersion);
            return false;
        }
        String sceneId = sceneConfig.optString("sceneId", null);
        if (sceneId == null) {
            JarvisLog.e(LOG_TAG, "sceneId not exist for scene" + sceneId);
            return false;
        }

        String sceneAbtestName = sceneConfig.optString("abtestName", null);
        if (sceneAbtestName == null) {
            JarvisLog.e(LOG_TAG, "abtestName not exist for scene" + name);
            return false;
        }

        String abtestType = sceneConfig.optString("abtestType", null);
        if (abtestType == null) {
            JarvisLog.e(LOG_TAG, "abtestType not exist for scene" + name);
            return false;
        }

        String totalBuckets = sceneConfig.optString("totalBuckets", null);
        if (totalBuckets == null) {
            JarvisLog.e(LOG_TAG, "totalBuckets not exist for scene" + name);
            return false;
        }
        JSONObject appVersionsJO = sceneConfig.optJSONObject("appVersions");
        if (appVersionsJO == null) {
            JarvisLog.e(LOG_TAG, "appVersions not exist for scene" + name);
            return false;
        }

        v2.sceneAbtestName = sceneAbtestName;
        v2.abtestType = abtestType;
        v2.totalBuckets = totalBuckets;
        v2.sceneId = sceneId;
        return true;
    }

    /**
     * Returns the bean of the first solution whose comma separated "abtest" list holds the bucket
     * id exactly, with no trimming: "3,5,9" matches "5" but "35" matches nothing.
     * parsePkgBeanByRule runs first and has already blanked abtest on every solution whose rule
     * failed, so those solutions cannot match here.
     */
    private JarvisPkgBeanV2 parsePkgBeanByBucket(JSONArray solutionArray, String bucketId) {
        if (TextUtils.isEmpty(bucketId)) return null;
        for (int i = 0; i < solutionArray.length(); ++i) {
            JSONObject solution = solutionArray.optJSONObject(i);
            if (solution == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }

            JSONObject jarvisConfig = solution.optJSONObject("jarvisConfig");
            if (jarvisConfig == null) {
                JarvisLog.e(LOG_TAG, "Parse jarvisConfig not a object");
                continue;
            }
            String solutionAbtest = jarvisConfig.optString("abtest", null);
            if (TextUtils.isEmpty(solutionAbtest)) {
                JarvisLog.e(LOG_TAG, "Parse solution not have abtest field");
                continue;
            }

            List<String> bucketIdList = Arrays.asList(solutionAbtest.split(","));
            boolean isMatch = bucketIdList.contains(bucketId);
            if (isMatch) {
                JarvisPkgBeanV2 v2 = parseJVSBean(solution, bucketId, false);
                return v2;
            }
        }
        return null;
    }

    /**
     * Returns the first solution whose "abGrayRule" matches the login user id and the getUtdid
     * value; buckets play no part, and bucketId is only passed on. Each failing rule sets that
     * solution's "abtest" to "" in the shared array. Solutions without a rule keep their abtest
     * for bucket matching.
     */
    private JarvisPkgBeanV2 parsePkgBeanByRule(JSONArray solutionArray, String bucketId) {
        for (int i = 0; i < solutionArray.length(); ++i) {
            JSONObject solution = solutionArray.optJSONObject(i);
            if (solution == null) {
                JarvisLog.e(LOG_TAG, "Parse solution not a object");
                continue;
            }

            JSONObject jarvisConfig = solution.optJSONObject("jarvisConfig");
            if (jarvisConfig == null) {
                JarvisLog.e(LOG_TAG, "Parse jarvisConfig not a object");
                continue;
            }
            String rule = jarvisConfig.optString("abGrayRule", null);
            if (TextUtils.isEmpty(rule)) {
                JarvisLog.e(LOG_TAG, "No rule to match.");
                continue;
            }
            boolean isMatch = BucketTestUtil.isMatchRule(rule, Login.getUserId(), BucketTestUtil.getUtdid());
            if (isMatch) {
                JarvisPkgBeanV2 v2 = parseJVSBean(solution, bucketId, false);
                return v2;
            }
            else {
                try {
                    jarvisConfig.put("abtest", "");
                    solution.put("jarvisConfig", jarvisConfig);
                    solutionArray.put(i, solution);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns false and leaves every registration untouched when the string is empty or not JSON,
     * or when any top-level value is not an object; scenes parsed before such a value are
     * discarded. Otherwise it diffs, so jobs of scenes that yield no bean are unregistered.
     */
    private boolean parseRemotePkg(String config) {
        if (TextUtils.isEmpty(config)) {
            JarvisLog.e(LOG_TAG, "remote config empty");
            return false;
        }
        JSONObject allScenesJO;
        try {
            allScenesJO = new JSONObject(config);
        } catch (JSONException e) {
            JarvisLog.e(LOG_TAG, "Parse config err" + e.getMessage());
            return false;
        }

        Map<String, JarvisPkgBeanV2> scenesV2 = new HashMap<>();
        String appVersion = JarvisEngine.getInstance().getAppVersion();
        for (Iterator<String> it = allScenesJO.keys(); it.hasNext(); ) {
            String tmpName = it.next();
            JSONObject sceneJson = allScenesJO.optJSONObject(tmpName);
            if (sceneJson == null) {
                JarvisLog.e(LOG_TAG, "Parse scene config err, name:" + tmpName);
                return false;
            }
            parseSceneObj(scenesV2, tmpName, sceneJson, appVersion);
        }
        covertToEngineJson(scenesV2, true);
        return true;
    }

    /**
     * Resolves one scene to at most one bean stored under its config name; every early return
     * leaves keyToV2 unchanged.
     */
    private void parseSceneObj(Map<String, JarvisPkgBeanV2> keyToV2, String name, @NonNull JSONObject scene, String appVersion) {
        long appVersionLong = ParseUtil.parseVersionToLong(appVersion, -1);
        if (appVersionLong < 1) {
            JarvisLog.e(LOG_TAG, "invalid appVersion: " + appVersion);
            return;
        }
        JarvisPkgBeanV2 v2 = new JarvisPkgBeanV2();
        JSONObject onlineJson = scene.optJSONObject("online");
        String sceneId = null;
        // The sceneId for the ratio lookup comes from "online" when that object exists, else from
        // "beta"; an empty id ends the scene here.
        if (onlineJson != null) sceneId = onlineJson.optString("sceneId");
        else if (scene.has("beta")) sceneId = scene.optJSONObject("beta").optString("sceneId");
        if (TextUtils.isEmpty(sceneId)) return;

        v2.hasBeta = false;
        JSONObject tobeUsed;
        // The branch's own sceneId, copied onto v2 by isValidScenes, is the one that ends up on
        // the bean.
        if (BucketTestUtil.isInBetaVersion(getBetaRatio(sceneId, v2), 10000, name)) {
            v2.isBeta = true;
            tobeUsed = scene.optJSONObject("beta");
        } else {
            v2.isBeta = false;
            tobeUsed = scene.optJSONObject("online");
        }

        if (!isValidScenes(name, tobeUsed, appVersion, v2)) return;
        JSONArray solutionArray = getSolutionArrays(tobeUsed, appVersionLong);
        if (solutionArray == null || solutionArray.length() == 0) return;

        // The numeric bucket is turned into a string for comparison with the "abtest" lists. Gray
        // rules are tried first, and the bucket lists are used only when no rule matches.
        String myBucket = "" + BucketTestUtil.getBucketId(v2.sceneAbtestName, v2.abtestType, BucketTestUtil.getUtdid(), v2.totalBuckets);
        JarvisPkgBeanV2 solutionV2 = parsePkgBeanByRule(solutionArray, myBucket);
        if (solutionV2 == null) solutionV2 = parsePkgBeanByBucket(solutionArray, myBucket);
        if (solutionV2 == null) return;

        // The solution bean carries only solution fields, so the scene-level flags, the sceneId
        // and the branch's "sceneConfig" are copied on before storing.
        solutionV2.isBeta = v2.isBeta;
        solutionV2.hasBeta = v2.hasBeta;
        solutionV2.sceneId = v2.sceneId;
        if (solutionV2 != null) {
            solutionV2.sceneConfig = tobeUsed.optJSONObject("sceneConfig");
            keyToV2.put(name, solutionV2);
        }
    }

    /**
     * These getters return the live collections, so callers see later reloads, and any change they
     * make alters this manager's state.
     */
    public List<String> getPythonJobList() {
        return mPythonJobList;
    }

    public Map<String, List<String>> getScenesToSolutions() {
        return mScenesToSolutions;
    }

    public List<String> getTriggerIdList() {
        return mTriggerIdList;
    }

    public Map<String, String> getTriggerToModelName() {
        return mTriggerToModelName;
    }

    /**
     * Builds a bean from one solution object and returns null when "walleConfig" or "jarvisConfig"
     * is missing; a missing "t" leaves trigger as "".
     */
    @Nullable
    public JarvisPkgBeanV2 parseJVSBean(JSONObject config, String bucketId, boolean isBeta) {
        JarvisPkgBeanV2 v2 = new JarvisPkgBeanV2();
        JSONObject walleConfig = config.optJSONObject("walleConfig");
        v2.walleConfig = walleConfig;
        if (walleConfig == null) return null;
        v2.taskName = walleConfig.optString("n");
        v2.isSelected = config.optBoolean("selected");

        JSONObject jarvisConfig = config.optJSONObject("jarvisConfig");
        v2.jarvisConfig = jarvisConfig;
        if (jarvisConfig == null) return null;

        v2.trigger = jarvisConfig.optString("t", "");
        v2.mix = jarvisConfig.optJSONObject("mix");
        v2.abCfg = jarvisConfig.optJSONObject("abCfg");
        v2.ea1 = jarvisConfig.optJSONObject("ea1");
        // "t" holds a JSON array string of triggers. A first entry of type "jt" is dropped from
        // the stored list. That first entry's "de" object still supplies the trigger id: pgin
        // ["Page_A"] and eid "2201" give "Page_A#2201". Any parse failure is caught, leaving
        // triggerId unset and trigger as far as it got.
        try {
            JSONArray tRaw = new JSONArray(v2.trigger);
            JSONObject trigger0 = tRaw.optJSONObject(0);
            String tType = trigger0.optString("t");
            if ("jt".equals(tType)) {
                // drop the leading "jt" entry from the trigger list
                JSONArray newTrigger = new JSONArray();
                for (int i=0; i<tRaw.length(); ++i) {
                    if(i == 0) continue;
                    newTrigger.put(tRaw.get(i));
                }
                v2.trigger = newTrigger.toString();
            }
            JSONObject deJO = trigger0.optJSONObject("de");
            v2.triggerId = deJO.optJSONArray("pgin").optString(0) + "#" + deJO.optString("eid");
        } catch (Exception e) {
            String debugMsg = "good to parseDebug e " + e.getMessage();
        }

        return v2;
    }

    /**
     * Entry point for a reload; with no config holder nothing changes.
     */
    public void reCheckPkgInfo() {
        JarvisLog.inf(LOG_TAG, "update configs");
        IOrangeConfig config = JarvisCoreManager.getInstance().getOrangeConfig();
        if (config == null) {
            JarvisLog.w(LOG_TAG, "orangeConfig == null");
            return;
        }
        parseRemotePkg(config.getSceneConfigV2());
    }

    /**
     * Builds the DAI model config from the walleConfig fields, fixed backend, ena, dc and minv
     * values, ea1 as a string, "na" when a trigger id exists, and the trigger array parsed with
     * fastjson; mix and sceneConfig are merged last. An exception while building, such as a bean
     * without ea1, is printed and ends the call before the bookkeeping, so that bean is neither
     * listed nor registered.
     */
    public void updatePythonEngine(JarvisPkgBeanV2 config) {
        try {
            com.alibaba.fastjson.JSONObject pythonConfig = new com.alibaba.fastjson.JSONObject();
            ParseUtil.putJSONObjectToMap(config.walleConfig, pythonConfig);
            pythonConfig.put("backend", "utlink");
            pythonConfig.put("ena", 10000);

            com.alibaba.fastjson.JSONObject dc = new com.alibaba.fastjson.JSONObject();
            dc.put("r", 1);
            dc.put("w", 1);
            dc.put("wv", 10);
            dc.put("ws", 10000);
            pythonConfig.put("dc", dc);
            pythonConfig.put("minv", 1);
            pythonConfig.put("ea1", config.ea1.toString());
            if (!TextUtils.isEmpty(config.triggerId)) {
                pythonConfig.put("na", config.triggerId);
            }
            com.alibaba.fastjson.JSONArray trigger = JSON.parseArray(config.trigger);
            pythonConfig.put("t", trigger);
            ParseUtil.putJSONObjectToMap(config.mix, pythonConfig);
            ParseUtil.putJSONObjectToMap(config.sceneConfig, pythonConfig);

            // The bookkeeping runs before registration, so a non-zero registerModel result is only
            // reported as an alarm and the job stays listed.
            if (!mPythonJobList.contains(config.taskName)) {
                mPythonJobList.add(config.taskName);
            }
            if (!TextUtils.isEmpty(config.triggerId)) {
                if (!mTriggerIdList.contains(config.triggerId)) {
                    mTriggerIdList.add(config.triggerId);
                }
                mTriggerToModelName.put(config.triggerId, config.taskName);
            }
            if (config.abCfg != null) {
                // Stores the ab config in memory under the task name and key "ab_cfg" before the
                // model is registered.
                DAIKVStoreage.putToMemory(config.taskName, "ab_cfg", config.abCfg.toString());
            }

            int res = DAI.registerModel(pythonConfig);
            if (res == 0) {
                AppMonitor.Alarm.commitSuccess("jarvis", "register");
            }
            else {
                AppMonitor.Alarm.commitFail("jarvis", "register", "" + res, "Register failure");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
