/*
 * Sets up the DAI stream engine. The constructor registers named actions on StreamEngine, so they
 * exist from the first get call. onInit pushes the Orange scenes_engine_config string into the
 * engine as its orange extra config and pushes it again on every EdgeComputingExtend group update.
 * Each action receives a name and a data map from the engine and returns a boolean. The yoyo,
 * toast, ut, walle_task and garsavex handlers turn that map into, in turn, an event report, a
 * toast, a tracking hit, a model run or a script call.
 */
package com.alibaba.wireless.lstretailer.launch.job.common.dai;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.wireless.lst.tinyscript.Args;
import com.alibaba.wireless.lst.tinyscript.Value;
import com.taobao.orange.OrangeConfig;
import com.taobao.orange.OrangeConfigListenerV1;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;
import com.tmall.android.dai.internal.SdkContext;
import com.tmall.android.dai.internal.util.JsonUtil;
import com.tmall.android.dai.internal.util.LogUtil;
import com.tmall.android.dai.stream.Action;
import com.tmall.android.dai.stream.StreamEngine;

import app.sdk.SdkContext2;
import app.garsavex.loader.ScriptLoader;
import app.tracking2.PageTracker;
import app.dai.DaiInputConverter;
import dai.runtime.DaiRecoveryManager;
import app.util3.ActivityTracker;
import app.util3.AppContext;
import app.util3.ToastUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Map;

public class DAIStreamConfig {
    public static final String GROUP_NAME = "EdgeComputingExtend";
    public static final String SCENES_CONFIG_NAME = "scenes_engine_config";

    public static DAIStreamConfig sInstance;
    /**
     * Last config string pushed to the engine, compared against new values so an unchanged string
     * is not pushed again.
     */
    public String mScenesEngineConfig;

    public static DAIStreamConfig get() {
        if (sInstance == null) {
            sInstance = new DAIStreamConfig();
        }
        return sInstance;
    }

    public DAIStreamConfig() {
        registerActions();
    }

    private void onStreamConfigUpdate() {
        String configJson = OrangeConfig.getInstance().getConfig(GROUP_NAME, SCENES_CONFIG_NAME, null);
        if (configJson != null && !TextUtils.equals(mScenesEngineConfig, configJson)) {
            try {
                // The field is set before the engine call, so if updateConfigExtra throws, the
                // same string is not retried on later updates.
                mScenesEngineConfig = configJson;
                StreamEngine.getInstance().updateConfigExtra("orange", mScenesEngineConfig);
            } catch (Exception e) {
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAIConfig");
                hit.setControl("updateLogConfigException");
                hit.send2();
            }
        }
    }

    public void registerUTExt() {
    }

    private void registerActions() {
        StreamEngine.getInstance().registerAction("yoyo", new Action() {
            @Override
            public boolean doAction(String name, Map data) {
                // Returns false for a missing map. Otherwise the yoyo value is turned into text,
                // parsed as a fastjson object and reported through SdkContext2.
                if (data == null) {
                    return false;
                }
                Object o = data.get("yoyo");
                String jsonString = String.valueOf(o);
                com.alibaba.fastjson.JSONObject entity = com.alibaba.fastjson.JSON.parseObject(jsonString);
                SdkContext2.getInstance().reportEvent(entity);
                return true;
            }
        });

        StreamEngine.getInstance().registerAction("toast", new Action() {
            @Override
            public boolean doAction(String name, Map data) {
                if (data == null) {
                    return false;
                }
                // A missing toast_string still shows a toast, because String.valueOf gives the
                // text "null".
                Object content = data.get("toast_string");
                String contentString = String.valueOf(content);
                ToastUtils2.showToast(AppContext.getApplication(), contentString);
                return true;
            }
        });

        StreamEngine.getInstance().registerAction("ut", new Action() {
            @Override
            public boolean doAction(String s, Map map) {
                // Every entry of the converted map is attached to a single hit, with the action
                // name in arg2.
                Map<String, String> attrs = DaiInputConverter.convert(map);
                PageTracker.HitBuilder hit = PageTracker.newCustomHit("DAI");
                hit.setControl("Stream_Engine");
                hit.setArg2(s);
                hit.setArg3("doAction");
                hit.putAllProperties(attrs);
                hit.send2();
                return true;
            }
        });

        // runs the model named in the data with its input data and tracks the outcome
        StreamEngine.getInstance().registerAction("walle_task", new Action() {
            @Override
            public boolean doAction(String name, Map data) {
                // The incoming map is logged and tracked first, before the null check below.
                LogUtil.logD("ScenesEngine", "walle_task [doAction]" + "name:" + name + " , data:" + data);
                PageTracker.HitBuilder hit1 = PageTracker.newCustomHit("DAI_Stream_Engine");
                hit1.setControl("onWalleTask");
                Map<String, String> attrMap = DaiInputConverter.convert(data);
                hit1.putAllProperties(attrMap);
                hit1.send2();

                if (data == null) {
                    // Unlike the yoyo, toast and garsavex actions, a missing map returns true
                    // here.
                    return true;
                }

                String modelName = null;
                Object modelObj = data.get("modelName");
                if (modelObj != null) {
                    // Concatenation turns any value into text. An absent key leaves modelName
                    // null, and that skips the model run below.
                    modelName = "" + modelObj;
                }

                Map inputData = null;
                Object inputDataObj = data.get("inputData");
                if (inputDataObj != null) {
                    try {
                        // inputData is expected as a JSON string, and the eventSeq entry is added
                        // to it serialized as JSON text; a list [1,2] becomes the string "[1,2]".
                        // A failure here is only tracked, and the model then runs with inputData
                        // possibly null.
                        inputData = JsonUtil.fromJson("" + inputDataObj, Map.class);
                        Object eventSeq = data.get("eventSeq");
                        inputData.put("eventSeq", JSON.toJSONString(eventSeq));
                    } catch (Throwable t) {
                        PageTracker.HitBuilder errorHit = PageTracker.newCustomHit("DAI_Stream_Engine");
                        errorHit.setControl("walle_task_input_obj_formart_error");
                        errorHit.putProperty("inputDataObj", String.valueOf(inputDataObj));
                        errorHit.send2();
                    }
                }

                // Converted once here so that the error callback can attach the input.
                final Map inputAttrs = DaiInputConverter.convert(inputData);

                // With no model name nothing runs, but the action still returns true.
                if (!TextUtils.isEmpty(modelName)) {
                    DAI.runCompute(modelName, inputData, new DAICallback() {
                        @Override
                        public void onSuccess(Object... objects) {
                            PageTracker.HitBuilder successHit = PageTracker.newCustomHit("DAI_Stream_Engine");
                            successHit.setControl("Walle_Task_Model_Run_Success");
                            successHit.setArg2(name);
                            successHit.send2();
                        }

                        @Override
                        public void onError(DAIError error) {
                            Map fallbackAttrs = null;
                            // Recovery diagnostics are added only while SdkContext reports that no
                            // config update has arrived.
                            if (!SdkContext.getInstance().getIsConfigUpdated()) {
                                fallbackAttrs = DaiRecoveryManager.getInstance().getDiagnostics();
                            }
                            PageTracker.HitBuilder errorHit = PageTracker.newCustomHit("DAI_Stream_Engine");
                            errorHit.setControl("Walle_Task_Model_Run_Error");
                            errorHit.setArg2(name);
                            errorHit.putAllProperties(inputAttrs);

                            // Each SdkContext flag is recorded as text alongside the error code
                            // and message.
                            errorHit.putProperty("errorMessage", error.getMessage());
                            errorHit.putProperty("errorCode", String.valueOf(error.errorCode));
                            errorHit.putProperty("isDaiEnabled", "" + SdkContext.getInstance().isDaiEnabled());
                            errorHit.putProperty("isBaseSoLoaded", "" + SdkContext.getInstance().isBaseSoLoaded());
                            errorHit.putProperty("isInitWalleCore", "" + SdkContext.getInstance().isInitWalleCore());
                            errorHit.putProperty("isDaiDowngrade", "" + SdkContext.getInstance().isDaiDowngrade());
                            errorHit.putProperty("isPythonLoader", "" + SdkContext.getInstance().isPythonLoader());
                            errorHit.putProperty("getIsConfigUpdated", "" + SdkContext.getInstance().getIsConfigUpdated());

                            errorHit.putAllProperties(fallbackAttrs);

                            errorHit.send2();
                        }
                    });
                }

                return true;
            }
        });

        StreamEngine.getInstance().registerAction("toast", new Action() {
            @Override
            public boolean doAction(String name, Map data) {
                if (data == null) {
                    return false;
                }
                Object content = data.get("toast_string");
                String contentString = String.valueOf(content);
                ToastUtils2.showToast(AppContext.getApplication(), contentString);
                return true;
            }
        });

        StreamEngine.getInstance().registerAction("garsavex", new Action() {
            @Override
            @SuppressLint("CheckResult")
            public boolean doAction(String name, Map data) {
                if (data == null) {
                    return false;
                }

                try {
                    // The fileContent value is passed to ScriptLoader as the script location, and
                    // Args wraps the raw args value.
                    String fileUrl = String.valueOf(data.get("fileContent"));
                    String methodName = String.valueOf(data.get("methodName"));
                    Args args = new Args(data.get("args"));
                    // The top activity is read once and used both to load the script and as the
                    // tiny_ui_context extra.
                    Activity topActivity = ActivityTracker.getInstance().getTopActivity();
                    // observeOn moves the invoke onto the main thread, while blockingSingle holds
                    // the calling thread until the result arrives. The result is true once a
                    // single value arrives. An empty or multi-value stream makes blockingSingle
                    // throw, which lands in the catch and returns false.
                    boolean result = ScriptLoader.loadEvaluator(topActivity, fileUrl)
                            .observeOn(AndroidSchedulers.mainThread())
                            .map(evaluator -> {
                                if (evaluator != null) {
                                    evaluator.putExtra("tiny_ui_context", topActivity);
                                    Value ret = evaluator.invoke(methodName, args);
                                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DAIStreamConfig");
                                    hitBuilder.setControlName("registerActions_garsavex");
                                    // A null return value is recorded as an empty string.
                                    hitBuilder.putProperty("result", ret != null ? ret.toString() : "");
                                    hitBuilder.send2();
                                }
                                return true;
                            }).blockingSingle();
                    return result;
                } catch (Exception e) {
                    e.printStackTrace();
                    PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit("DAIStreamConfig");
                    hitBuilder.setControlName("exception");
                    hitBuilder.putProperty("exception", android.util.Log.getStackTraceString(e));
                    hitBuilder.send2();
                    return false;
                }
            }
        });
    }

    public void onInit() {
        // Applies the current value first, then listens. Every update in the group re-reads this
        // one key, and the string comparison filters out unchanged text.
        onStreamConfigUpdate();
        OrangeConfig.getInstance().registerListener(new String[]{GROUP_NAME},
                new OrangeConfigListenerV1() {
                    @Override
                    public void onConfigUpdate(String s, boolean b) {
                        onStreamConfigUpdate();
                    }
                });
    }
}
