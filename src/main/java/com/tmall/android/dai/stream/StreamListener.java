/*
 * Receives scene matches from native code and carries each one through to an action. onScenes
 * copies the matched scene, adds the event sequence to its bizData, and either asks a server
 * through an mtop POST or builds a local response. Both paths end in handleOnSuccess on a
 * background thread, which may activate AB tracks, dispatches the action through StreamEngine,
 * records the result and lets the engine drop scenes that are over their cap. Each instance owns a
 * native handle obtained at construction and released in finalize.
 */
package com.tmall.android.dai.stream;

import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.alibaba.ut.abtest.UTABTest;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.tmall.android.dai.internal.datachannel.DataSender;
import com.tmall.android.dai.internal.datachannel.HttpMethod;
import com.tmall.android.dai.internal.datachannel.MtopApi;
import com.tmall.android.dai.internal.util.Analytics;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.internal.util.TaskExecutor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.domain.BaseOutDo;
import mtopsdk.mtop.domain.MtopResponse;

@Keep
public class StreamListener {
    /**
     * Native-side handle for this listener; zero after finalize.
     */
    public long nativeHandle = 0;
    /**
     * One shared, static API object; doServerCheck builds its own API object on every call, so
     * concurrent checks for different scenes do not share state.
     */
    public static MtopApi DO_ACTION = new MtopApi("mtop.taobao.yuntai.doAction", "1.0", false, false, null, DoActionResponse.class);

    public StreamListener() {
        nativeHandle = nativeGetNativeHandle(this);
    }

    public static native long nativeGetNativeHandle(StreamListener listener);

    public static native void nativeFinalize(long handle);

    /**
     * Skips the server and acts as if it had answered with needTrigger true and isTired false,
     * using the scene's configured action type.
     */
    private void doLocalAction(String name, Scene scene) {
        DoActionResponseData data = new DoActionResponseData();
        data.action = StreamEngine.getInstance().getActionType(name);
        data.bizData = scene.bizData;
        data.isTired = false;
        data.needTrigger = true;
        data.scene = name;
        handleOnSuccess(name, data);
    }

    /**
     * Posts the scene name, action type, bizKey and bizData as JSON to the scene's serverCheckApi;
     * bizData is left out when it is null.
     */
    private void doServerCheck(String name, Scene scene) {
        Map<String, Object> params = scene.bizData;
        Map<String, String> realParams = new HashMap<>();
        realParams.put("scene", name);
        realParams.put("action", StreamEngine.getInstance().getActionType(name));
        realParams.put("bizKey", StreamEngine.getInstance().getBizKey(name));
        if (params != null) {
            realParams.put("bizData", JSON.toJSONString(params));
        }

        MtopApi doAction = new MtopApi(scene.serverCheckApi, "1.0", false, true, null, DoActionResponse.class, HttpMethod.POST);

        DataSender.getInstance().sendMtopData(doAction, realParams, new IRemoteBaseListener() {
            @Override
            public void onSuccess(int i, MtopResponse mtopResponse, BaseOutDo baseOutDo, Object o) {
                LogUtil.logD("StreamListener", "[onSuccess] " + baseOutDo);
                // Only a DoActionResponseData payload proceeds; other payload types get no further
                // handling, and a missing payload is logged as a warning.
                if (baseOutDo != null && baseOutDo.getData() != null) {
                    if (baseOutDo.getData() instanceof DoActionResponseData) {
                        DoActionResponseData data = (DoActionResponseData) baseOutDo.getData();
                        handleOnSuccess(name, data);
                    }
                } else {
                    LogUtil.logW("StreamListener", "mtop response error");
                }

            }

            // Failures are only reported through UT; no result is recorded, so the scene stays
            // active and can trigger again.
            @Override
            public void onError(int i, MtopResponse mtopResponse, Object o) {
                LogUtil.logD("StreamListener", "[onError] " + i);
                Map<String, String> arg3 = new HashMap<>();
                if (mtopResponse != null) {
                    arg3.put("errorMsg", mtopResponse.getRetMsg());
                    arg3.put("errorCode", mtopResponse.getRetCode());
                }
                Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "onResponse_Error", arg3);
            }

            @Override
            public void onSystemError(int i, MtopResponse mtopResponse, Object o) {
                LogUtil.logD("StreamListener", "[onSystemError] " + i);
                Map<String, String> arg3 = new HashMap<>();
                if (mtopResponse != null) {
                    arg3.put("errorMsg", mtopResponse.getRetMsg());
                    arg3.put("errorCode", mtopResponse.getRetCode());
                }
                Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "onResponse_SystemError", arg3);
            }

        });
    }

    /**
     * Does its work on a background executor rather than on the calling thread.
     */
    private void handleOnSuccess(final String name, final DoActionResponseData response) {
        TaskExecutor.executeBackground(new Runnable() {
            @Override
            public void run() {
                String msg = "[handleOnSuccess]  threadId:" + Thread.currentThread().getId() + " mainthread:" + (Looper.myLooper() == Looper.getMainLooper() ? "yes" : "no");
                LogUtil.logD("StreamListener", msg);

                if (response != null) {
                    Map<String, Object> bizData = response.bizData;
                    if (bizData != null) {
                        // A dataTracks entry is handed to UTABTest for server activation; failures
                        // there do not stop the action.
                        if (bizData.containsKey("dataTracks")) {
                            try {
                                UTABTest.activateServer("" + response.bizData.get("dataTracks"));
                            } catch (Throwable t) {
                            }
                        }
                    }

                    Map<String, String> arg3 = new HashMap<>();
                    arg3.put("success", "1");
                    arg3.put("needTrigger", response.needTrigger ? "1" : "0");
                    arg3.put("action", response.action);

                    Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "onResponse_Success", arg3);


                    boolean isActionSuccess = false;
                    // When needTrigger is false, no action runs and isActionSuccess stays false.
                    if (response.needTrigger) {
                        isActionSuccess = StreamEngine.getInstance().dispatchAction(name, response.action, response.bizData);

                        arg3 = new HashMap<>();
                        arg3.put("action", response.action);
                        arg3.put("success", !isActionSuccess ? "0" : "1");
                        Analytics.commitUT("DAI", 19999, "Stream_Engine", name, "onDoAction", arg3);

                    }

                    // A result row is saved when the action ran and succeeded, or when the server
                    // declined to trigger but marked the scene tired. Either case counts toward
                    // the scene's fc cap before checkSceneAndRemove does its comparison.
                    if ((response.needTrigger && isActionSuccess) || (!response.needTrigger && response.isTired)) {
                        SceneActionResult result = new SceneActionResult(name, response.action);
                        result.save();
                        StreamEngine.getInstance().checkSceneAndRemove(name);
                    }
                }
            }
        });
    }

    /**
     * Releases the native handle when the object is collected and zeroes it.
     */
    @Override
    public void finalize() {
        nativeFinalize(nativeHandle);
        nativeHandle = 0;
        try {
            super.finalize();
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Called from native code with the matched event maps and the scene name; the whole call is
     * guarded, so any failure is only printed.
     */
    @Keep
    public void onScenes(List<Map<String, String>> streams, String sceneName) {
        try {
            LogUtil.logD("StreamListener", "[onScenes]");
            HashMap<String, String> arg3 = new HashMap<>();
            arg3.put("eventSeq", JSON.toJSONString(streams));
            Analytics.commitUT("DAI", 19999, "Stream_Engine", sceneName, "onScene", arg3);

            Scene scene = StreamEngine.getInstance().getScene(sceneName);
            if (scene != null) {
                // The copy gets eventSeq for this trigger only; the stored scene's bizData stays
                // without it.
                Scene s = new Scene(scene);
                if (streams != null) {
                    if(s.bizData == null) {
                        s.bizData = new HashMap<>();
                    }
                    s.bizData.put("eventSeq", streams);
                }

                // A server check needs serverCheck on and a non-empty serverCheckApi; otherwise
                // the action runs locally.
                if (s.serverCheck && !TextUtils.isEmpty(s.serverCheckApi)) {
                    doServerCheck(sceneName, s);
                } else {
                    doLocalAction(sceneName, s);
                }
            } else {
                LogUtil.logE("StreamListener", "scene is null");
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
}
