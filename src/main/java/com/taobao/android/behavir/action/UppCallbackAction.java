/*
 * Delivers an upp decision result to the callers that asked for it. Each entry of the resultJson
 * "schemes" array is matched to a resource scheme registered in the UppSolutionState for this
 * instance. It is then merged with the bizParams candidate whose resourceId it names and handed to
 * that scheme's own callback. Finally the whole resultJson, with its schemes replaced by the
 * merged ones, goes to the instance-level callback. Schemes whose callback fired may be removed
 * from the state when auto removal is enabled.
 */
package com.taobao.android.behavir.action;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.solution.UppUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.testutils.log.DebugLogUtil;
import com.taobao.android.upp.UppProtocol;
import com.taobao.android.upp.UppResourceScheme;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 给业务方回调
 */
public class UppCallbackAction extends BaseAction {
    public static final String TAG = "UppCallbackAction";
    public static final String NAME = "UppCallbackAction";

    @Override
    public void handle(BHRContext context, JSONObject resultJson) {
        if (resultJson == null || resultJson.isEmpty()) {
            DebugLogUtil.e(TAG, "uppCallBack  resultJson is null.");
            return;
        }
        // The instance id keys both the per-instance scheme lists read by getResourceScheme and
        // the instance-level callback map used at the end.
        String instanceId = UppUtils.getInstanceId(context);
        UppSolutionState uppState = (UppSolutionState)context.getExtMap().get("uppSolutionState");
        if (uppState == null) {
            return;
        }

        JSONArray schemeArray = resultJson.getJSONArray("schemes");
        if (schemeArray == null || schemeArray.isEmpty()) {
            DebugLogUtil.e(TAG, "uppCallBack  schemeArray is null.");
            return;
        }
        // alreadyDoneSchemeIdSet marks schemeIds already merged in this call, so a repeated
        // schemeId is treated as a backup. schemeResultMap keeps one entry per schemeId, and the
        // last entry for an id wins.
        Set<String> alreadyDoneSchemeIdSet = new HashSet<>();
        Map<String, JSONObject> schemeResultMap = new HashMap<>(schemeArray.size());

        for (int schemeIndex = 0; schemeIndex < schemeArray.size(); ++schemeIndex) {
            JSONObject scheme = schemeArray.getJSONObject(schemeIndex);
            String schemeId = scheme.getString("schemeId");
            UppResourceScheme currentScheme = getResourceScheme(uppState, instanceId, schemeId);
            if (currentScheme == null) {
                continue;
            }
            JSONObject bizParams = currentScheme.getBizParams();
            if (bizParams == null) {
                continue;
            }
            // An entry is skipped, and so never reaches any callback, unless its registered scheme
            // has bizParams with a candidates key.
            if (!bizParams.containsKey("candidates")) {
                continue;
            }
            // A missing or empty resourceId falls back to the first element of resourceIds, but
            // only if that element is a String. Matching below uses TextUtils.equals, so a null
            // resourceId matches only candidates whose resourceId is also null.
            String resourceId = scheme.getString("resourceId");
            if (TextUtils.isEmpty(resourceId)) {
                JSONArray resourceIdArray = scheme.getJSONArray("resourceIds");
                if (resourceIdArray != null && resourceIdArray.size() > 0 && resourceIdArray.get(0) instanceof String) {
                    resourceId = (String)resourceIdArray.get(0);
                }
            }
            JSONArray candidates = bizParams.getJSONArray("candidates");
            if (candidates != null && candidates.size() > 0) {
                for (int i = 0; i < candidates.size(); i++) {
                    JSONObject item = candidates.getJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    String id = item.getString("resourceId");
                    if (TextUtils.equals(resourceId, id)) {
                        // The first time a schemeId is seen, each matching candidate is copied
                        // onto the entry, so with several matches the later ones overwrite earlier
                        // keys. For a repeated schemeId whose entry already has actualResult,
                        // matches are appended to that entry's backupList instead, which is
                        // created on first use.
                        if (alreadyDoneSchemeIdSet.contains(schemeId) && scheme.containsKey("actualResult")) {
                            JSONArray backupList = scheme.getJSONArray("backupList");
                            if (backupList == null) {
                                backupList = new JSONArray();
                                scheme.put("backupList", backupList);
                            }
                            backupList.add(item);
                        } else {
                            scheme.putAll(item);
                        }
                    }
                }
            }
            // This is reached even when no candidate matched, so an unmerged entry still gets
            // delivered.
            schemeResultMap.put(schemeId, scheme);
            alreadyDoneSchemeIdSet.add(schemeId);
        }

        // Iteration follows HashMap order, so per-scheme callbacks run in no fixed order.
        for (String schemeId : schemeResultMap.keySet()) {
            JSONObject result = schemeResultMap.get(schemeId);
            if (result == null) {
                continue;
            }
            if (TextUtils.isEmpty(schemeId)) {
                DebugLogUtil.e(TAG, "uppCallBack  schemeId is null.");
                continue;
            }
            UppResourceScheme currentScheme = getResourceScheme(uppState, instanceId, schemeId);
            if (currentScheme == null) {
                continue;
            }
            // Only schemes with their own callback are tracked under event 19999 and offered for
            // removal.
            if (currentScheme.getCallback() != null) {
                currentScheme.getCallback().onResult(result);
                UtUtils.commitEvent(19999, "UPP_SuccessScheme", null, null, currentScheme.toJson());
                tryToRemoveResourceScheme(context, currentScheme, uppState);
            }
        }

        if (uppState.currentSceneCallbackMap() != null) {
            // The callback is held through a SoftReference, so once it has been cleared the
            // instance-level callback is skipped without any log.
            SoftReference<UppProtocol.Callback> reference = uppState.currentSceneCallbackMap().get(instanceId);
            if (reference != null) {
                UppProtocol.Callback callback = reference.get();
                if (callback != null) {
                    int size = schemeResultMap.size();
                    // If no entry survived the filtering, resultJson keeps its original schemes
                    // array.
                    if (size != 0) {
                        resultJson.put("schemes", schemeResultMap.values().toArray());
                    }
                    callback.onResult(resultJson);
                }
            }
        }
    }

    private UppResourceScheme getResourceScheme(UppSolutionState uppState, String instanceId, String schemeId) {
        List<UppResourceScheme> currentSchemeList = uppState.currentResourceScheme().get(instanceId);
        if (currentSchemeList != null) {
            for (UppResourceScheme currentScheme : currentSchemeList) {
                if (TextUtils.equals(currentScheme.getSchemeId(), schemeId)) {
                    return currentScheme;
                }
            }
        }
        return null;
    }

    @Override
    public String getName() {
        return NAME;
    }

    /**
     * 尝试移除本次RS下的Scheme
     */
    private void tryToRemoveResourceScheme(BHRContext context, final UppResourceScheme scheme, UppSolutionState uppState) {
        // A null flag counts as false. Removal is keyed by the scheme's unique id, not by its
        // schemeId.
        Boolean removeResourceSpace = UppUtils.isAutoRemoveRemove(context);
        if (removeResourceSpace != null && removeResourceSpace) {
            uppState.removeResourceSpace(scheme.getUniqueId());
        }
    }
}
