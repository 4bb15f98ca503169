/*
 * Shows a pop-up for upp schemes through one of three paths. If the model result was downgraded,
 * the first scheme of the cached global resource is shown. If a remote double check is required,
 * an MTop request is sent and every scheme in its response is shown. Otherwise each result scheme
 * is matched against its cached global resource, and each resource is used at most once. Every
 * show is gated by checkOnPage and passed to EvneLorAction.handle. Each successful show then
 * increments a daily per-scheme counter in shared preferences under "evneLor_<schemeId>", the same
 * key UppPreRequestAction sends with its request.
 */
package com.taobao.android.behavir.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.config.BHRTaskConfigBase;
import com.taobao.android.behavir.context.BHRContext;
import com.taobao.android.behavir.decision.BHRDecisionEngine;
import com.taobao.android.behavir.event.BHREvent;
import com.taobao.android.behavir.network.ResourceRequestParams;
import com.taobao.android.behavir.network.UppMTopRequest;
import com.taobao.android.behavir.network.UppRequestUtils;
import com.taobao.android.behavir.solution.UppSolutionState;
import com.taobao.android.behavir.solution.UppUtils;
import com.taobao.android.behavir.util.ExceptionUtils;
import com.taobao.android.behavir.util.SpUtils;
import com.taobao.android.behavir.util.UtUtils;
import com.taobao.android.behavir.util.Utils;
import com.taobao.android.testutils.log.DebugLogUtil;
import com.taobao.android.upp.UppProtocolImpl;
import com.taobao.android.upp.features.UppGlobalResource;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

public class UppEvneLorAction extends EvneLorAction {

    public static final String TAG = "UppEvneLorAction";
    public static final String NAME = "UPPEvneLorAction";

    /**
     * Returns true if either the result itself or the task configuration asks for a remote check.
     */
    private boolean checkNeedRemoteRequest(JSONObject resultJson, BHRContext context) {
        return Utils.isNeedRemoteDoubleCheck(resultJson) || Utils.getBooleanValueFromTask(context, "needRemoteDoubleCheck");
    }

    /**
     * Builds {"evneLorShowUPPTrack": {key: {}}} with no "times" field, so the counter reads as 0
     * before its first increment.
     */
    private JSONObject createData(String key) {
        JSONObject data = new JSONObject();
        JSONObject evneLorShowUPPTrack = new JSONObject();
        JSONObject times = new JSONObject();
        data.put("evneLorShowUPPTrack", evneLorShowUPPTrack);
        evneLorShowUPPTrack.put(key, times);
        return data;
    }

    /**
     * Returns false for null data or a missing "evneLorShowUPPTrack" object, which makes the caller
     * start a new counter. A missing key object is added empty to the track object. "timestamp" is
     * read from the track object, the same level where saveToSp writes it.
     */
    private boolean isSameDay(JSONObject data, String key) {
        if (data == null) {
            return false;
        }
        JSONObject jsonObject = data.getJSONObject("evneLorShowUPPTrack");
        if (jsonObject == null) {
            return false;
        }
        JSONObject jsonObject1 = jsonObject.getJSONObject(key);
        if (jsonObject1 == null) {
            jsonObject1 = new JSONObject();
            jsonObject.put(key, jsonObject1);
        }
        int times = jsonObject1.getIntValue("times");
        long lastTime = jsonObject.getLongValue("timestamp");
        return Utils.isSameDay(times, lastTime, TimeZone.getDefault());
    }

    /**
     * Returns false when the config or its task info is null. The value is passed as the first
     * argument to the MTop request.
     */
    private boolean isTradeUnit(BHRTaskConfigBase config) {
        if (config == null || config.getTaskInfo() == null) {
            return false;
        }
        return config.getTaskInfo().getBooleanValue("isTradeUnit");
    }

    @Override
    public void handle(BHRContext context, JSONObject resultJson) {
        UppSolutionState uppState = (UppSolutionState)context.getExtMap().get("uppSolutionState");
        BHRTaskConfigBase config = UppUtils.getConfig(context);
        String instanceId = UppUtils.getInstanceId(context);
        // This path needs both the task flag and a downgraded result, and it is checked before the
        // remote path.
        if (Utils.isCheckAlgResultWhenFailed(context) && Utils.isDowngradeModelResult(resultJson)) {
            String schemeId = Utils.getSchemeIdFromTask(context);
            UppGlobalResource globalResource = ((UppProtocolImpl) UppProtocolImpl.getInstance()).getUppStore().getGlobalResourceForSchemeId(schemeId);
            if(globalResource != null){
                JSONArray schemes = globalResource.getResourceData().getJSONArray("schemes");
                if(schemes != null && schemes.size() > 0){
                    // Only the first cached scheme is shown. This path neither checks nor sets the
                    // resource's used flag.
                    JSONArray newSchemes = new JSONArray(schemes.subList(0,1));
                    showEvneLorWithSchemes(context, newSchemes);
                }
            }
        } else if (checkNeedRemoteRequest(resultJson, context)) {
            ResourceRequestParams params = UppRequestUtils.generateRequestParams(resultJson, config, uppState, instanceId);
            if (params == null) {
                DebugLogUtil.e(TAG, "create params is error, ResourceRequestParams is null.");
            } else {
                // If building the x-biz-info header throws, the error is only logged. The request
                // is still sent with whatever headers were already added.
                Map<String, String> headers = null;
                try {
                    headers = new HashMap<>(2);
                    headers.put("x-biz-type", "upp-hub");
                    String headerJosn = UppRequestUtils.getMTopHeader(resultJson);
                    headers.put("x-biz-info", headerJosn);
                } catch (Throwable e) {
                    ExceptionUtils.catchException(TAG, e);
                }
                UppMTopRequest request = new UppMTopRequest(params);
                request.execute(isTradeUnit(config), headers, UppUtils.useWua(context), new UppMTopRequest.UppMTopRequestCallback() {

                    // A failed request is only logged; nothing is shown and no retry is made.
                    @Override
                    public void error(String errorCode, String msg) {
                        DebugLogUtil.e(TAG, "action", "upp resource get request is error.", "code=", errorCode, "msg=", msg, context);
                    }

                    @Override
                    public void start() {
                        DebugLogUtil.d(TAG, "upp resource get request is start.");
                    }

                    @Override
                    public void success(JSONObject result) {
                        DebugLogUtil.d(TAG, "upp resource get request is success.", result);

                        // A response without a schemes array shows nothing.
                        JSONArray schemes = result.getJSONArray("schemes");
                        if (schemes != null) {
                            showEvneLorWithSchemes(context, schemes);
                        }
                    }
                });
            }
        } else {
            JSONArray schemes = resultJson.getJSONArray("schemes");
            showEvneLorWithGlobalResource(context, schemes);
        }

    }


    private void showEvneLorWithSchemes(BHRContext context, JSONArray schemes) {
        for (int i = 0; i < schemes.size(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            realShowEvneLor(context, scheme);
        }
    }

    /**
     * For each result scheme, the cached global resource for its schemeId is looked up. Resources
     * that are missing or already used are skipped.
     */
    private void showEvneLorWithGlobalResource(BHRContext context, JSONArray schemes) {
        for (int i = 0; i < schemes.size(); i++) {
            JSONObject scheme = schemes.getJSONObject(i);
            String schemeId = scheme.getString("schemeId");
            UppGlobalResource globalResource = ((UppProtocolImpl) UppProtocolImpl.getInstance()).getUppStore().getGlobalResourceForSchemeId(schemeId);
            if(globalResource == null || globalResource.isUsed()){
                continue;
            }
            JSONArray schemeArray = globalResource.getResourceData().getJSONArray("schemes");
            if (schemeArray != null) {
                for (int j = 0; j < schemeArray.size(); j++) {
                    JSONObject sowData = schemeArray.getJSONObject(j);
                    // Only the first cached entry that matches the result scheme is shown. The
                    // resource is then marked used, even if realShowEvneLor declined to show it
                    // because of the page check.
                    if (sowData != null && Utils.isSameSchemeJson(sowData, scheme)) {
                        realShowEvneLor(context, sowData);
                        globalResource.setUsed(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Shows a scheme only when it has actualResult and the page check passes. If actualResult is
     * null but the page matches, nothing happens and nothing is tracked.
     */
    private void realShowEvneLor(@NonNull BHRContext context, @NonNull JSONObject scheme) {
        JSONObject actualResult = scheme.getJSONObject("actualResult");
        boolean result = checkOnPage(context);
        if (actualResult != null && result) {
            // The scheme's ids and algParams are copied into actualResult before the base action
            // receives it.
            actualResult.put("upp_bizId", scheme.getString("bizId"));
            actualResult.put("upp_schemeId", scheme.getString("schemeId"));
            actualResult.put("algParams", scheme.getString("algParams"));
            super.handle(context, actualResult);
            // The show counter is updated only after the base action has handled the pop-up.
            saveToSp(scheme);
        }
        // When the page check fails, a check_page_failed event is reported along with the current
        // scene. Any error while reporting is swallowed.
        if (!result) {
            try {
                if (actualResult == null) {
                    actualResult = new JSONObject();
                }
                BHREvent latestEnterEvent = BHRDecisionEngine.getInstance().getLatestEnterEvent();
                if (latestEnterEvent != null) {
                    actualResult.put("currentPage", latestEnterEvent.scene);
                }
                UtUtils.commitUppEvent("UPP", "upp_pop_track", "check_page_failed", actualResult);
            } catch (Throwable ignore) {
            }
        }
    }

    private void saveToSp(@NonNull JSONObject scheme) {
        String schemeId= scheme.getString("schemeId");
        String bizId = scheme.getString("bizId");
        // The counter is stored per scheme under "evneLor_<schemeId>", with one entry per
        // "<schemeId>_<bizId>". When isSameDay returns false, the counter restarts from a new
        // empty entry, so the first show writes times = 1.
        String key = "evneLor_" + schemeId;
        String idKey = schemeId + "_" + bizId;
        JSONObject data = SpUtils.getJson(key);
        if (!isSameDay(data, idKey)) {
            data = createData(idKey);
        }
        JSONObject evneLorShowUPPTrack = data.getJSONObject("evneLorShowUPPTrack");
        JSONObject times = evneLorShowUPPTrack.getJSONObject(idKey);
        int spValue = times.getIntValue("times");

        // Worked example: if the stored times is 2 and isSameDay holds, 3 is written back; after a
        // reset, 1 is written.
        times.put("times", Integer.valueOf(spValue + 1));
        // The timestamp sits beside all bizId entries of the scheme, so a show for one bizId
        // refreshes the day for every entry under that scheme.
        evneLorShowUPPTrack.put("timestamp", Long.valueOf(System.currentTimeMillis()));
        SpUtils.putJson(key, data);
    }

    /**
     * requirePages is a comma-separated list of scenes. The check passes when that list is empty
     * or no enter event exists yet.
     */
    private boolean checkOnPage(BHRContext context) {
        String pagesStr = Utils.getStringValueFromTask(context, "requirePages");
        if (TextUtils.isEmpty(pagesStr)) {
            return true;
        }
        BHREvent lastPv = BHRDecisionEngine.getInstance().getLatestEnterEvent();

        if (lastPv == null) {
            return true;
        }

        String[] pageArray = pagesStr == null ? null : TextUtils.split(pagesStr, ",");
        if (pageArray == null) {
            return true;
        }
        Set<String> pages = new HashSet<>(Arrays.asList(pageArray));
        List<BHREvent> bhrEventList = BHRDecisionEngine.getInstance().getHistoryEvent();

        boolean leaveTriggered = false;
        if (bhrEventList != null && bhrEventList.size() > 0) {
            // Walks the history from newest to oldest until it reaches the latest enter event. Any
            // leave event for the same scene found before that point counts as having left. If the
            // latest enter event is not in the history, the whole list is scanned.
            for (int idx = bhrEventList.size() - 1; idx >= 0; --idx) {
                final BHREvent event = bhrEventList.get(idx);

                if (TextUtils.equals("leave", event.actionType) && TextUtils.equals(event.scene, lastPv.scene)) {
                    leaveTriggered = true;
                } else if (lastPv == event) {
                    break;
                }
            }
        }

        // Example: requirePages "Home,Cart" with history [..., enter Cart, leave Cart] gives
        // leaveTriggered true, so the check returns false. Without the trailing leave, it returns
        // true.
        boolean enterAfterLeave = !leaveTriggered;
        boolean matchedPage = pages.contains(lastPv.scene);
        return matchedPage && enterAfterLeave;
    }

    @Override
    public String getName() {
        return NAME;
    }
}
