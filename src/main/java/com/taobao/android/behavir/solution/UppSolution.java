/*
 * Keeps one shared UPP state and acts as a BHRSolution that decides whether a triggered task may
 * run, builds its input and routes the model result. Plans arrive through one of two
 * synchronizeUPPPlans overloads; which one is accepted depends on UPPMode. syncUppPlans then
 * indexes the plans by schemeId and registers their merged "br" configs with BHRConfigCenter.
 * Callers register resource spaces, which are indexed by unique id, schemeId and instance id, and
 * each registration is also sent to the decision engine as an internal event. The engine then
 * calls runnable, getInput and onFinish, and onFinish hands the output to Actions or to the
 * failure callbacks of the registered spaces.
 */
package com.taobao.android.behavir.solution;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.action.Action;
import com.taobao.android.behavir.action.ActionCompletedCallback;
import com.taobao.android.behavir.action.ActionFactory;
import com.taobao.android.behavir.config.BHRConfigCenter;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.strategy.UppRunnableStrategy;
import com.taobao.android.behavir.strategy.UppStrategyHelper;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.JsonUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.WalleUtils;
import com.taobao.android.behavix.behavixswitch.BehaviXSwitch;
import com.taobao.android.behavix.utils.Debuggable;
import com.taobao.android.testutils.log.DebugLogUtil;
import com.taobao.android.testutils.log.StepDebugLogUtil;
import com.taobao.android.upp.UPPMode;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;
import com.taobao.android.upp.UppStore;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContent;
import com.taobao.android.upp.syncconfig.configcontent.PlanConfigContentItem;
import com.taobao.tao.log.TLog;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Besides the solution contract, it exposes its maps and store through UppSolutionState; Actions
 * reach this object through the context ext map under the key "uppSolutionState".
 */
public class UppSolution implements BHRSolution<Map<String, Object>, Map<String, Object>>, UppSolutionState {
    public static final String TAG = "UppSolution";
    public static final String NAME = "UPP";
    public static final String KEY_UPP_2 = "uppConfig_2";
    public static final String PARSE_ACTION_ERROR = "parseActionError";

    // schemeId 到 plan的映射
    public Map<String, List<PlanConfigContentItem>> mSchemeIdToPlanMap = new HashMap<>(100);

    // uniqueId
    public Map<String, UppResourceScheme> mUniqueIdToResourceMap = new ConcurrentHashMap<>(10);

    // schemeId
    public Map<String, List<UppResourceScheme>> mSchemeToResourceMap = new ConcurrentHashMap<>(10);

    // 生命周期ID维度map
    public Map<String, List<UppResourceScheme>> mInstanceIdToResourceMap = new ConcurrentHashMap<>(10);

    // scene到回调的映射
    public Map<String, SoftReference<UppProtocol.Callback>> mSceneCallback = new HashMap<>(5);

    // 当前业务方返回的Plan全量内容
    public PlanConfigContent mPlanConfigContent = null;

    /**
     * Error codes whose failures must not notify callers. It is built lazily on the first model
     * error while the notify switch is on, and it is never rebuilt, so later changes to the config
     * value are not seen.
     */
    public Map<String, Boolean> mFailedNotifyBlackList = null;
    public Map<String, Boolean> mFailedLogBlackList = null;

    /**
     * Stays null until setUppStore is called; the store-backed getters and the refresh in runnable
     * check for null and do nothing useful until then.
     */
    public UppStore mUppStore = null;

    /**
     * Lazy holder idiom: INSTANCE is created when Holder is first initialised, which happens on
     * the first getInstance call, and JVM class initialisation guarantees a single instance.
     */
    public static class Holder {
        public static final UppSolution INSTANCE = new UppSolution();
    }

    public static UppSolution getInstance() {
        return UppSolution.Holder.INSTANCE;
    }

    /**
     * Selects which plan source is accepted: when true only the JSONArray overload of
     * synchronizeUPPPlans applies plans, and when false only the PlanConfigContent overload does.
     */
    private boolean enableUppOrange() {
        return UPPMode.isOrangePlanEnabled();
    }

    /**
     * The key is the context's hashCode followed by the scene, e.g. hashCode 12345 and scene
     * "home" give "12345home". removeCallback must get the same object and scene to hit it, and a
     * second add with the same pair replaces the first. The callback is held through a
     * SoftReference, so readers of the map must check get() for null.
     */
    public void addCallback(@NonNull String scene, @NonNull Object sceneContext, @NonNull UppProtocol.Callback callback) {
        String sceneContextStr = (sceneContext == null ? "null" : sceneContext.hashCode() + "");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scene", scene);
        jsonObject.put("sceneContext", sceneContextStr);
        // Tracking uses the string form, which reads "null" for a null context; the map key below
        // calls hashCode directly.
        UtUtils.commitUppEvent(UppSolution.NAME, "addCallback", sceneContextStr + scene, jsonObject);

        SoftReference<UppProtocol.Callback> callbackSoftRef = new SoftReference<>(callback);
        mSceneCallback.put(sceneContext.hashCode() + scene, callbackSoftRef);
    }

    /**
     * Returns the live map, not a copy; syncUppPlans clears and refills this same instance on
     * every accepted sync.
     */
    @Override
    public Map<String, List<PlanConfigContentItem>> currentPlansMap() {
        return mSchemeIdToPlanMap;
    }

    /**
     * Each of these three store getters returns null while no UppStore has been set.
     */
    @Override
    public @Nullable JSONObject getDecisionLevelWithSchemeId(String schemeId) {
        return mUppStore == null ? null : mUppStore.getDecisionLevelWithSchemeId(schemeId);
    }

    @Override
    public @Nullable JSONObject getFeatureWithName(String feature) {
        return mUppStore == null ? null : mUppStore.getFeatureWithName(feature);
    }

    @Override
    public @Nullable JSONObject getRegulationWithSchemeId(String schemeId) {
        return mUppStore == null ? null : mUppStore.getRegulationWithSchemeId(schemeId);
    }

    /**
     * The exposed view is the instance-id index, whose lists hold every space registered under one
     * Activity or page session.
     */
    @Override
    public Map<String, List<UppResourceScheme>> currentResourceScheme() {
        return mInstanceIdToResourceMap;
    }

    @Override
    public Map<String, SoftReference<UppProtocol.Callback>> currentSceneCallbackMap() {
        return mSceneCallback;
    }

    /**
     * Always null; this solution carries no scene context of its own.
     */
    @Override
    public Context sceneContext() {
        return null;
    }

    /**
     * Checked first by every registration, sync and runnable call; while it is false, registration
     * returns "" and the other calls return without touching state.
     */
    public boolean isUppEnabled() {
        return UPPMode.isUppEnabled();
    }

    @Override
    public void onPrepare(BHRContext context) {

    }

    /**
     * Announces a registration to the decision engine as an internal event: actionName carries the
     * schemeId and sessionId carries the instance id. A null bizParams is replaced by a new
     * object. A non-null one is the caller's own object and receives the br_action key in place.
     */
    private void dispatchRegisterEvent(String scene, String schemeId, String instanceId, JSONObject bizParams) {
        BHREvent bhrEvent = new BHREvent();
        bhrEvent.createTime = System.currentTimeMillis();
        bhrEvent.scene = scene;
        bhrEvent.actionType = "internal";
        bhrEvent.actionName = schemeId;
        bhrEvent.sessionId = instanceId;

        if (bizParams == null) {
            bizParams = new JSONObject();
        }
        bizParams.put("br_action", "register");
        bhrEvent.bizArgKVMapObject = bizParams;

        BHRDecisionEngine.getInstance().dispatchInternalEvent(bhrEvent);
    }

    /**
     * Used as the instance id when no Activity is given; it returns "" when the engine has no
     * enter event yet.
     */
    private String getCurrentSessionId() {
        BHREvent enterEvent = BHRDecisionEngine.getInstance().currentEnterEvent();
        if (enterEvent == null) {
            return "";
        }
        return enterEvent.sessionId;
    }

    /**
     * Shortcut that registers with no bizParams and no callback.
     */
    public String registerResourceSpace(@Nullable String scene, @Nullable Activity activity, @NonNull String schemeId) {
        return registerResourceSpace(scene, activity, schemeId, null, null);
    }

    /**
     * Accepts plans only when UPP is on and the orange-plan mode is off. A null argument is
     * ignored and the previous plans stay in effect. The whole update runs under the instance lock
     * that registration also uses.
     */
    public void synchronizeUPPPlans(PlanConfigContent configContent) {
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    DebugLogUtil.d("UppSolution", "uppChange", "synchronizeUPPPlans from config server", "upp closed.");
                    return;
                }

                if (configContent == null) {
                    return ;
                }

                if (enableUppOrange()) {
                    DebugLogUtil.e(TAG, "uppChange", "upp orange config open, so planSync is ignored.");
                    return;
                }
                // The result of shallowClone is kept instead of the argument before it is indexed.
                mPlanConfigContent = configContent.shallowClone();
                syncUppPlans(mPlanConfigContent);
                DebugLogUtil.e(TAG, "uppChange", "sync plan end from server.", mPlanConfigContent);

                StepDebugLogUtil.d("config", TAG, "upp_plans_change", "upp_plans_change",
                        20017, "upp plan变更成功 成功同步给UPPSolution", mPlanConfigContent);
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterResourceSpace", e);
        }
    }

    /**
     * Counterpart of the overload above, accepted only when the orange-plan mode is on. Each array
     * element is converted into a PlanConfigContentItem before the common sync. Any exception,
     * such as a null element, aborts the whole update and leaves the previous plans in place.
     */
    public void synchronizeUPPPlans(JSONArray plans) {
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    DebugLogUtil.d("UppSolution", "synchronizeUPPPlans from orange", "upp closed.");
                    return;
                }

                if (!enableUppOrange()) {
                    DebugLogUtil.e(TAG, "uppChange", "upp orange plan is closed, so it is ignored.");
                    return;
                }

                if (plans == null) {
                    DebugLogUtil.e(TAG, "uppChange", "orange plan array is null.");
                    return;
                }

                List<PlanConfigContentItem> planConfigContentItems = new ArrayList<>(plans.size());
                for (int index = 0; index < plans.size(); index++) {
                    JSONObject jsonObject = plans.getJSONObject(index);
                    PlanConfigContentItem configContentItem = new PlanConfigContentItem();
                    configContentItem.setPlanId(jsonObject.getString("planId"));
                    configContentItem.setVersion(jsonObject.getString("version"));
                    // The incoming "bizId" field is stored as the item's bizType.
                    configContentItem.setBizType(jsonObject.getString(("bizId")));
                    configContentItem.setBr(jsonObject.getJSONArray("br"));
                    configContentItem.setUpp(jsonObject.getJSONObject("upp"));
                    planConfigContentItems.add(configContentItem);
                }

                PlanConfigContent planConfigContent = new PlanConfigContent();
                planConfigContent.setPlans(planConfigContentItems);
                mPlanConfigContent = planConfigContent;
                syncUppPlans(planConfigContent);
                DebugLogUtil.e(TAG, "uppChange", "sync plan end from orange.", mPlanConfigContent);
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterResourceSpace", e);
        }
    }

    /**
     * Removes the entry that addCallback stored under the same hashCode-plus-scene key; a
     * mismatched pair removes nothing.
     */
    public void removeCallback(@NonNull String scene, @NonNull Activity sceneContext) {
        String sceneContextStr = (sceneContext == null ? "null" : sceneContext.hashCode() + "");
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("scene", scene);
        jsonObject.put("sceneContext", sceneContextStr);
        UtUtils.commitUppEvent(UppSolution.NAME, "removeCallback", sceneContextStr + scene, jsonObject);
        mSceneCallback.remove(sceneContext.hashCode() + scene);
    }

    public void setUppStore(@NonNull UppStore uppStore) {
        mUppStore = uppStore;
    }

    /**
     * UppSolutionState entry point used by tryToRemoveResourceScheme and by Actions. It has the
     * same effect as unregisterResourceSpace.
     */
    @Override
    public void removeResourceSpace(String uniqueId) {
        unregisterResourceSpace(uniqueId);
    }

    /**
     * Returns the new space's unique id, or "" when UPP is off or any step throws. With an
     * Activity, the instance id is its hashCode plus the scene, e.g. 777 and "detail" give
     * "777detail", and a null scene gives "777null". Without an Activity, the current page session
     * id is used, which may be "".
     */
    public String registerResourceSpace(@Nullable String scene, @Nullable Activity activity, String schemeId, JSONObject bizParams, UppProtocol.Callback callback) {
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    DebugLogUtil.e(TAG, "registerResourceSpace", "upp is closed.");
                    return "";
                }
                String instanceId = "";
                String sceneStr = "null";
                if (activity != null) {
                    instanceId = activity.hashCode() + scene;
                    sceneStr = activity.toString();
                } else {
                    instanceId = getCurrentSessionId();
                }
                UppResourceScheme scheme = new UppResourceScheme(schemeId, bizParams, instanceId, callback);
                // Primary index used by unregisterResourceSpace and by the failure path of
                // onModelError.
                mUniqueIdToResourceMap.put(scheme.getUniqueId(), scheme);

                // The per-scheme and per-instance lists are plain ArrayLists, so additions and
                // removals happen only inside this synchronized block.
                List<UppResourceScheme> schemes = mSchemeToResourceMap.get(schemeId);
                if (schemes == null) {
                    schemes = new ArrayList<>(10);
                    mSchemeToResourceMap.put(schemeId, schemes);
                }

                schemes.add(scheme);

                List<UppResourceScheme> uppResourceSchemes = mInstanceIdToResourceMap.get(scheme.getInstanceId());
                if (uppResourceSchemes == null) {
                    uppResourceSchemes = new ArrayList<>(10);
                    mInstanceIdToResourceMap.put(scheme.getInstanceId(), uppResourceSchemes);
                }

                uppResourceSchemes.add(scheme);
                DebugLogUtil.d(TAG, "registerResourceSpace", scheme);
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("instanceId", instanceId);
                jsonObject.put("sceneContext", sceneStr);
                UtUtils.commitUppEvent(scene, "register_space", schemeId, jsonObject);

                // Sent after all three indexes are filled, so anything that handles the register
                // event synchronously can already find the space.
                dispatchRegisterEvent(scene, schemeId, instanceId, bizParams);
                return scheme.getUniqueId();
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "registerResourceSpace", e);
        }
        return "";
    }

    /**
     * Does nothing for an unknown id, because the lookup in the primary map decides everything.
     * Removal from the two lists uses equals. A list that becomes empty stays in its map under its
     * key.
     */
    public void unregisterResourceSpace(String uniqueId) {
        try {
            synchronized (this) {
                if (!isUppEnabled()) {
                    DebugLogUtil.d(TAG, "unregisterResourceSpace", "upp is closed.");
                    return;
                }

                UppResourceScheme scheme = mUniqueIdToResourceMap.remove(uniqueId);
                if (scheme == null) {
                    return;
                }
                List<UppResourceScheme> schemes = mSchemeToResourceMap.get(scheme.getSchemeId());
                if (schemes != null && !schemes.isEmpty()) {
                    schemes.remove(scheme);
                }

                List<UppResourceScheme> uppResourceSchemes = mInstanceIdToResourceMap.get(scheme.getInstanceId());
                if (uppResourceSchemes != null && !uppResourceSchemes.isEmpty()) {
                    uppResourceSchemes.remove(scheme);
                }
                DebugLogUtil.d(TAG, "unregisterResourceSpace", scheme);
            }
        } catch (Throwable e) {
            TLog.loge(TAG, "unregisterResourceSpace", e);
        }
    }

    /**
     * Not synchronized. The strategy chosen for this context decides the result, and a positive
     * answer first lets the store refresh its data before getInput runs. A tracking event is sent
     * for both outcomes, but not when UPP is off.
     */
    @Override
    public boolean runnable(BHRContext context) {
        if (!isUppEnabled()) {
            StepDebugLogUtil.e("upp", TAG, "solution_runnable", "upp_runnable",
                    10006, "upp enabled is false", context.getTriggerEvent(), context.getTaskConfig());
            return false;
        }

        UppRunnableStrategy runnableStrategy = UppStrategyHelper.getRunnableStrategy(context);
        boolean runnable = runnableStrategy.runnable(context, this);
        if (runnable) {
            if (mUppStore != null) {
                mUppStore.updateDataIfNeed();
            }
        } else {
            StepDebugLogUtil.e("upp", TAG, "solution_runnable", "upp_runnable",
                    10006, "strategy runnable is false.", "strategy name is " + runnableStrategy.getClass().getSimpleName(),
                    context.getTriggerEvent(), context.getTaskConfig());
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("result", String.valueOf(runnable));
        jsonObject.put("instanceId", UppUtils.getInstanceId(context));
        jsonObject.put("currentPvSession", getCurrentSessionId());
        UtUtils.commitUppEvent(UppSolution.NAME, "execute_runnable", getConfigName(context), jsonObject);

        return runnable;
    }

    /**
     * Input building is also delegated to the context's strategy, which receives this object as
     * the state it reads.
     */
    @Override
    public Map<String, Object> getInput(BHRContext context) {
        return UppStrategyHelper.getInputStrategy(context).getInput(context, this);
    }

    @Override
    public boolean isMultiInstance() {
        return false;
    }

    @Override
    public boolean isNeedTakeOverRun() {
        return false;
    }

    /**
     * Left empty; isNeedTakeOverRun returns false.
     */
    @Override
    public void takeOverRun(BHRContext context, Runnable runnable) {

    }

    @Override
    public Map<String, String> getInternalEventArgs(BHRContext context) {
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Runs only from the two sync methods, inside their lock. A null plan collection returns
     * before the clear, so the old index survives. Otherwise the schemeId index is rebuilt, and a
     * plan with several schemeIds is listed under each one. Every plan's "br" entries are gathered
     * into one array for the config center.
     */
    private void syncUppPlans(PlanConfigContent content) {
        if (content == null) {
            DebugLogUtil.e(TAG, "uppChange", "syncUppPlans configContent is null.");
            return;
        }

        Collection<PlanConfigContentItem> planConfigContentItems = content.getPlans();
        if (planConfigContentItems == null) {
            DebugLogUtil.e(TAG, "uppChange", "syncUppPlans configContentItemList is null.");
            return;
        }

        // Cleared in place because currentPlansMap hands out this same map object.
        mSchemeIdToPlanMap.clear();
        JSONArray configs = new JSONArray();
        for (PlanConfigContentItem configContentItem : planConfigContentItems) {
            JSONArray makeList = configContentItem.getBr();

            // 如果变更的配置数据为空，则不做任何处理
            if (makeList == null || makeList.isEmpty()) {

            } else {
                configs.addAll(makeList);
            }

            Set<String> schemeIds = JsonUtils.getSchemeIdSetFromPlanItem(configContentItem);
            if (schemeIds == null || schemeIds.isEmpty()) {
                continue;
            }

            for (String schemeId : schemeIds) {
                List<PlanConfigContentItem> configContentItems = mSchemeIdToPlanMap.get(schemeId);
                if (configContentItems == null) {
                    configContentItems = new ArrayList<>();
                    mSchemeIdToPlanMap.put(schemeId, configContentItems);
                }
                configContentItems.add(configContentItem);
            }
        }
        DebugLogUtil.e(TAG, "uppChange", "syncUppPlans mSchemeIdToPlanMap is updated to ", mSchemeIdToPlanMap);

        // For example, plan A has br [c1 with configId "x", c2] and plan B has br [c3 with
        // configId "x"]; the registered array is [c1, c2], because the first entry for "x" wins.
        try {
            // 按configId去重，保留第一个
            Map<String, JSONObject> map = new HashMap<>(100);
            // The iterator removes duplicates in place. An element that is not a JSONObject throws
            // here, and then no config is registered, although the scheme index above has already
            // been rebuilt.
            for (Iterator<Object> iterator = configs.iterator(); iterator.hasNext(); ) {
                JSONObject object = (JSONObject) iterator.next();
                String configId = object.getString("configId");
                if (map.get(configId) == null) {
                    map.put(configId, object);
                } else {
                    iterator.remove();
                }
            }

            // Registers under the fixed key uppConfig_2, so each accepted sync replaces the
            // previous set of configs.
            BHRConfigCenter.getInstance().registerConfig(KEY_UPP_2, configs);
            DebugLogUtil.e(TAG, "uppChange", "syncUppPlans upp config is updated to ", configs);
        } catch (Exception e) {
            ExceptionUtils.catchException(TAG, e);
            TLog.loge(TAG, e.getMessage());
            if (Debuggable.isDebug()) {
                e.printStackTrace();
            }
        }
    }

    /**
     * WalleUtils.isSuccess picks the branch. A failure also reports the error code and message
     * together with the instance id.
     */
    @Override
    public void onFinish(BHRContext context, Map<String, Object> modelOutput) {
        if (WalleUtils.isSuccess(modelOutput)) {
            StepDebugLogUtil.d("upp", TAG, "solution_finish", "solution_finish",
                    20016, "模型运行成功", context.getTriggerEvent(), context.getTaskConfig(), new JSONObject(modelOutput));
            onModelSuccess(context, modelOutput);
        } else {
            StepDebugLogUtil.e("upp", TAG, "solution_finish", "solution_finish",
                    20016, "模型运行失败", context.getTriggerEvent(), context.getTaskConfig(), new JSONObject(modelOutput));
            onModelError(context, modelOutput);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("walleCode", WalleUtils.getErrorCode(modelOutput));
            jsonObject.put("walleMsg", WalleUtils.getErrorMsg(modelOutput));
            jsonObject.put("instanceId", UppUtils.getInstanceId(context));
            UtUtils.commitUppEvent(UppSolution.NAME, "model_error", getConfigName(context), jsonObject);
        }
    }

    /**
     * Returns the PARSE_ACTION_ERROR marker when the config, its taskInfo or the key is missing,
     * and null when taskInfo lacks the key; the caller treats both as "use the default action".
     */
    private String extractTaskAction(BHRTaskConfigBase bhrTaskConfigBase, String key) {
        if (bhrTaskConfigBase == null || bhrTaskConfigBase.getTaskInfo() == null || TextUtils.isEmpty(key)) {
            return PARSE_ACTION_ERROR;
        }
        return bhrTaskConfigBase.getTaskInfo().getString(key);
    }

    private JSONObject getActionMap(BHRTaskConfigBase bhrTaskConfigBase, String key) {
        if (bhrTaskConfigBase == null || bhrTaskConfigBase.getTaskInfo() == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return bhrTaskConfigBase.getTaskInfo().getJSONObject(key);
    }

    /**
     * Auto-removal is the default: a null setting counts as true, and only an explicit false keeps
     * the space registered after its callback has run.
     */
    private void tryToRemoveResourceScheme(BHRContext context, UppResourceScheme resourceScheme, UppSolutionState state) {
        Boolean remove = UppUtils.isAutoRemoveRemove(context);
        if (remove == null || remove) {
            state.removeResourceSpace(resourceScheme.getUniqueId());
        }
    }

    /**
     * A missing task config is only logged, and the helpers below return null or the error marker
     * for it. The model's "result" may be a JSONObject or any Map, which is wrapped. The method
     * proceeds only if shouldRequest or shouldResponse is true and the "schemes" array is not
     * empty; each early exit reports its reason as modelAction.
     */
    private void onModelSuccess(BHRContext context, Map<String, Object> output) {
        BHRTaskConfigBase taskConfig = UppUtils.getConfig(context);
        if (taskConfig == null) {
            DebugLogUtil.e(TAG, "onModelSuccess get config error.");
        }
        Object result = output.get("result");
        JSONObject jsonObject = null;
        if (result instanceof JSONObject) {
            jsonObject = (JSONObject) result;
        } else if (result instanceof Map) {
            jsonObject = new JSONObject((Map<String, Object>) result);
        }

        JSONObject commitJsonObject = new JSONObject();
        if (jsonObject == null) {
            ExceptionUtils.catchErrorToUm(TAG, "upp_model_result_empty", "model result is empty.", output);
            commitJsonObject.put("modelAction", "resultIsNull");
            UtUtils.commitUppEvent(UppSolution.NAME, "model_success", getConfigName(context), commitJsonObject);
            return;
        }
        boolean shouldResponse = jsonObject.getBooleanValue("shouldRequest") || jsonObject.getBooleanValue("shouldResponse");
        if (!shouldResponse) {
            DebugLogUtil.e(TAG, "model result is not shouldRequest.");
            commitJsonObject.put("modelAction", "responseIsFalse");
            UtUtils.commitUppEvent(UppSolution.NAME, "model_success", getConfigName(context), commitJsonObject);
            return;
        }

        JSONArray schemes = jsonObject.getJSONArray("schemes");
        if (schemes == null || schemes.isEmpty()){
            StepDebugLogUtil.d("upp", TAG, "solution_finish", "solution_finish",
                    20016, "schemeArray is null.", context.getTriggerEvent(), context.getTaskConfig(), new JSONObject(output));
            commitJsonObject.put("modelAction", "schemesIsEmpty");
            UtUtils.commitUppEvent(UppSolution.NAME, "model_success", getConfigName(context), commitJsonObject);
            return;
        }

        // Groups schemes by schemeId: the first one becomes the primary entry and later ones are
        // appended to its backupList. E.g. [{schemeId a, v1}, {schemeId a, v2}, {schemeId b}]
        // gives a → {v1, backupList [{v2}]} and b → {b}.
        Map<String, JSONObject> schemeMap = new HashMap<>();
        for (int index = 0; index < schemes.size(); index++) {
            JSONObject scheme = schemes.getJSONObject(index);
            String schemeId = scheme.getString("schemeId");
            if (!schemeMap.containsKey(schemeId)) {
                schemeMap.put(schemeId, scheme);
            } else {
                JSONObject firstScheme = schemeMap.get(schemeId);
                if (firstScheme != null) {
                    JSONArray backupArray = firstScheme.getJSONArray("backupList");
                    if (backupArray == null) {
                        backupArray = new JSONArray();
                        firstScheme.put("backupList", backupArray);
                    }
                    backupArray.add(scheme);
                }
            }
        }

        // 以下逻辑二选一(按照schemeId dispatch结果)
        JSONObject schemeToActionMap = getActionMap(taskConfig, "successActionMap");
        // The task config's successActionMap takes priority, and the model output's own actionMap
        // is only the fallback.
        if (schemeToActionMap == null || schemeToActionMap.isEmpty()) {
            schemeToActionMap = jsonObject.getJSONObject("actionMap");
        }

        // Inverts schemeId → action into action → schemeIds so each action runs once with all of
        // its schemes. E.g. {a: X, b: X, c: Y} makes X handle [a, b] and Y handle [c]. Schemes
        // missing from the map are not dispatched.
        if (schemeToActionMap != null && !schemeToActionMap.isEmpty()) {
            HashMap<String, List<String>> actionName2schemeIds = new HashMap<>();
            for (String schemeId : schemeToActionMap.keySet()) {
                String actionName = schemeToActionMap.getString(schemeId);
                List<String> schemeIds = actionName2schemeIds.get(actionName);
                if (schemeIds == null) {
                    schemeIds = new ArrayList<>();
                    actionName2schemeIds.put(actionName, schemeIds);
                }
                schemeIds.add(schemeId);
            }

            for (String actionName : actionName2schemeIds.keySet()) {
                List<String> schemeIds = actionName2schemeIds.get(actionName);
                // Each action gets its own copy, so replacing "schemes" on the copy leaves the
                // original array intact for the next action.
                JSONObject output2action = (JSONObject) jsonObject.clone();
                if (schemeIds != null) {
                    JSONArray output2schemes = new JSONArray();
                    for (int index = 0; index < schemeIds.size(); index++) {
                        JSONObject scheme = schemeMap.get(schemeIds.get(index));
                        if (scheme != null) {
                            output2schemes.add(scheme);
                        }
                    }
                    output2action.put("schemes", output2schemes);
                }

                Action action = ActionFactory.create(actionName);

                if (action != null) {
                    // Must be set before handle so the action can reach UppSolutionState, for
                    // example to remove spaces.
                    context.getExtMap().put("uppSolutionState", this);
                    action.handle(context, output2action, ActionCompletedCallback.newInstance());
                }

                // The same commit object is reused, so each event carries the action name of its
                // own loop pass.
                commitJsonObject.put("instanceId", jsonObject.getString("instanceId"));
                commitJsonObject.put("modelAction", actionName);
                UtUtils.commitUppEvent(UppSolution.NAME, "model_success", getConfigName(context), commitJsonObject);
            }

        } else {
            // Single-action path: the whole model result goes to successAction, and
            // UppRequestAction is used when the config names no action.
            String action = extractTaskAction(taskConfig, "successAction");
            if (PARSE_ACTION_ERROR.equals(action) || TextUtils.isEmpty(action)) {
                DebugLogUtil.e("upp", "UppSolution", "配置未指明action，替换成默认的UppRequestAction", context);
                action = "UppRequestAction";
            }

            Action bhrAction = ActionFactory.create(action);
            if (bhrAction != null) {
                context.getExtMap().put("uppSolutionState", this);
                bhrAction.handle(context, jsonObject, ActionCompletedCallback.newInstance());
            }

            commitJsonObject.put("instanceId", jsonObject.getString("instanceId"));
            commitJsonObject.put("modelAction", action);
            UtUtils.commitUppEvent(UppSolution.NAME, "model_success", getConfigName(context), commitJsonObject);
        }
    }

    /**
     * Failure notification runs only when the enableUpp2FailedPostNoti2 switch is on and the error
     * code is not on the black list. If the task's failActionMap names an action for its schemeId,
     * that action handles every resource from the input's planMap and the method returns.
     * Otherwise each supported space's callback gets a downgrade result. Any exception, such as an
     * unexpected input shape, is caught and logged.
     */
    private void onModelError(BHRContext context, Map<String, Object> output) {
        try {
            if (!BehaviXSwitch.SwitchCenter.getBooleanConfig("enableUpp2FailedPostNoti2", false, false)) {

            } else {
                int code = WalleUtils.getErrorCode(output);

                // The black list is a comma-separated list with no trimming: "1001,2002" blocks
                // codes 1001 and 2002, while "1001, 2002" stores the key " 2002", which never
                // matches.
                if (mFailedNotifyBlackList == null) {
                    mFailedNotifyBlackList = new HashMap<>(5);
                    String blackListStr = BehaviXSwitch.SwitchCenter.getBehaviXConfig("upp2FailedPostErrorCodeBlackList", "", false);
                    if (!TextUtils.isEmpty(blackListStr)) {
                        String[] blackArray = blackListStr.split(",");
                        for (String errorCode : blackArray) {
                            mFailedNotifyBlackList.put(errorCode, true);
                        }
                    }
                }

                if (!Boolean.TRUE.equals(mFailedNotifyBlackList.get(String.valueOf(code)))) {
                    Object modeObject = output.get("model");
                    // The model is used only when it is a HashMap; any other type skips all
                    // notifications.
                    if (modeObject instanceof HashMap) {
                        HashMap<String, Object> model = (HashMap<String, Object>)modeObject;

                        // 回调业务方
                        HashMap<String, Object> input = (HashMap<String, Object>) model.get("input");

                        Vector<String> schemeUniqueIdArray = (Vector<String>) input.get("supportSchemeUniqueIdArray");

                        Action defaultFailAction = null;
                        BHRTaskConfigBase taskConfig = UppUtils.getConfig(context);
                        if (taskConfig != null && taskConfig.getTaskInfo() != null) {
                            JSONObject taskInfo = taskConfig.getTaskInfo();
                            if (taskInfo != null) {
                                String schemeId = taskInfo.getString("schemeId");
                                JSONObject failActionMap = taskInfo.getJSONObject("failActionMap");
                                if (failActionMap != null) {
                                    defaultFailAction = ActionFactory.create(failActionMap.getString(schemeId));
                                }
                                if (defaultFailAction != null) {
                                    context.getExtMap().put("uppSolutionState", this);
                                    JSONObject failOutput = new JSONObject();
                                    failOutput.put("code", "UPPInnerDowngradeCode");
                                    JSONArray failArray = new JSONArray();
                                    Object planMapObj = input.get("planMap");
                                    // planMap is expected as a JSON string, and each plan's
                                    // upp.resource entries become the failed schemes. For any
                                    // other type, failArray stays empty but the action still runs.
                                    if (planMapObj instanceof String) {
                                        JSONObject planMap = JSON.parseObject((String)planMapObj);
                                        for (String key : planMap.keySet()) {
                                            if (planMap.getJSONObject(key) == null) {
                                                continue;
                                            }
                                            if (planMap.getJSONObject(key).getJSONObject("upp") == null) {
                                                continue;
                                            }
                                            if (planMap.getJSONObject(key).getJSONObject("upp").getJSONObject("resource") == null) {
                                                continue;
                                            }
                                            JSONObject resourcesMap = planMap.getJSONObject(key).getJSONObject("upp").getJSONObject("resource");
                                            for (String schemeKey : resourcesMap.keySet()) {
                                                failArray.add(resourcesMap.getJSONObject(schemeKey));
                                            }
                                        }
                                    }
                                    failOutput.put("schemes", (Object) failArray);
                                    defaultFailAction.handle(context, failOutput);
                                    // Returning here also skips the error report after the try
                                    // block.
                                    return;
                                }
                            }
                        }

                        for (String key : schemeUniqueIdArray) {
                            UppResourceScheme scheme = mUniqueIdToResourceMap.get(key);
                            if (scheme == null) {
                                // When a key is not a unique id, it is tried as a schemeId and the
                                // first space registered for it is used.
                                List<UppResourceScheme> schemes = mSchemeToResourceMap.get(key);
                                if (schemes != null && schemes.size() > 0) {
                                    scheme = schemes.get(0);
                                }
                            }

                            // Spaces without a callback are neither notified nor removed.
                            if (scheme != null && scheme.getCallback() != null) {
                                JSONObject failOutput = new JSONObject();
                                failOutput.put("code", "UPPInnerDowngradeCode");
                                JSONObject bizParams = scheme.getBizParams();
                                if (bizParams != null) {
                                    JSONArray candidates = bizParams.getJSONArray("candidates");
                                    if (candidates != null && candidates.size() > 0) {
                                        // Only the first candidate is merged, and only if it is a
                                        // JSONObject; its own "code" key, if present, overwrites
                                        // UPPInnerDowngradeCode.
                                        if (candidates.get(0) instanceof JSONObject) {
                                            failOutput.putAll((JSONObject) candidates.get(0));
                                        }
                                    }
                                }
                                scheme.getCallback().onResult(failOutput);
                                tryToRemoveResourceScheme(context, scheme, this);

                                DebugLogUtil.d("upp", TAG, "solution_finish",
                                        "upp_error", context.getTriggerEvent(), context.getTaskConfig(),
                                        "upp错误，回调业务方", failOutput);
                            }
                        }
                    }
                }
            }
        } catch (Throwable t) {
            TLog.loge(UppSolution.TAG, "notify error when model failed.", t);
        }
        // Runs for every model failure whether or not notification happened, except when the
        // failActionMap path returned early.
        ExceptionUtils.catchErrorToUm(TAG, new JSONObject(output));
    }


    /**
     * Only ContextImpl carries a task config, so any other context, or a null config, reports ""
     * as the config name.
     */
    private String getConfigName(BHRContext context) {
        if (context instanceof ContextImpl) {
            BHRTaskConfigBase config = ((ContextImpl)context).getConfig();
            if (config != null) {
                return config.getConfigName();
            }
        }
        return "";
    }

}
