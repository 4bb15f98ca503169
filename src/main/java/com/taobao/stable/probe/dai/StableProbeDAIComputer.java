/*
 * Sends one probe input through four reporting steps in a fixed order: a DAI model compute, an SLS
 * monitor event, a runtime-exception report, and a tlog line. input chains them with concatArray,
 * so each step is subscribed only after the previous one completes. Every step emits the same
 * input and completes whether or not it reported anything, so the chain reaches onComplete unless
 * a step throws. The three switches below are read from TBMsgStableProbeConfig once, when the
 * class initialises, and gate every step.
 */
package com.taobao.stable.probe.dai;

import android.text.TextUtils;

import androidx.annotation.Keep;

import com.alibaba.fastjson.JSON;
import com.taobao.message.kit.ConfigManager;
import com.taobao.message.kit.model.exception.MsgErrorCode;
import com.taobao.message.kit.model.exception.MsgRTExceptionInfo;
import com.taobao.message.kit.provider.DaiMonitorParam;
import com.taobao.message.kit.provider.IRTExceptionHandler;
import com.taobao.message.kit.provider.MonitorProvider;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.stable.probe.core.TBMsgStableProbeConfig;
import com.taobao.stable.probe.proxy.monitor.StableProbeDAIMonitorInfo;
import com.tmall.android.dai.DAI;
import com.tmall.android.dai.DAICallback;
import com.tmall.android.dai.DAIError;

import stable.probe.context.ProbeContext;
import tbmsg.probe.TBMsgService;
import probe.element.monitor.CompleteListener;
import link.log.LinkLog;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 探针 dai 计算
 */
@Keep
public class StableProbeDAIComputer {

    public static final String TAG = "StableProbeDAIComputer";

    public static final String CCP_IM_PATH_DETECT_MODEL_WORKER = "ccp_im_path_detect_model_worker";

    /**
     * Master switch: when false, none of the four steps reports anything.
     */
    public static final boolean isOpenDAI = TBMsgStableProbeConfig.isOpenDAI();

    public static final boolean isMonitorDAI = TBMsgStableProbeConfig.isMonitorDAI();

    public static final boolean isOpenDAILearningModel = TBMsgStableProbeConfig.isOpenDAILearningModel();

    /**
     * Runs on the computation scheduler and returns at once; listener may be null and, if given,
     * is called once at the end whether the chain completed or failed.
     */
    public static void input(StableProbeDAIInput input, CompleteListener listener) {

        Observable<StableProbeDAIInput> reportDAIObservable = reportDAIObservable(input);
        Observable<StableProbeDAIInput> reportExceptionObservable = reportExceptionObservable(input);

        // Order matters only for sequencing, since each step passes the same input through
        // unchanged.
        Observable.concatArray(
                reportDAIObservable,
                reportSlsObservable(input),
                reportExceptionObservable,
                reportTlogObservable(input))
                .subscribeOn(Schedulers.computation())
                .subscribe(new Observer<StableProbeDAIInput>() {
                    public void onSubscribe(Disposable d) {

                    }

                    public void onNext(StableProbeDAIInput input) {
                        LinkLog.logLink(TAG + "_onTriggerReport onNext");
                    }

                    // An exception thrown inside any step's subscribe ends up here and skips the
                    // remaining steps, but the listener is still notified.
                    public void onError(Throwable e) {
                        LinkLog.logLink(TAG + "_onTriggerReport onError " + e.getMessage());
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }

                    public void onComplete() {
                        LinkLog.logLink(TAG + "_onTriggerReport onComplete");
                        if (listener != null) {
                            listener.onComplete();
                        }
                    }
                });

    }

    /**
     * DAI 上报
     */
    public static Observable<StableProbeDAIInput> reportDAIObservable(final StableProbeDAIInput input) {
        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // DAI.getRegisteredModel returning null means the model is not available, so no
                // compute is attempted.
                if (isOpenDAI && isMonitorDAI && DAI.getRegisteredModel(CCP_IM_PATH_DETECT_MODEL_WORKER) != null) {
                    Map<String, Object> map = new HashMap<>();
                    // Map keys are the names the model reads its inputs by; renaming them changes
                    // what the model receives.
                    map.put("traceid", input.traceid);
                    map.put("type", input.type);
                    map.put("patch", input.patch);
                    map.put("ext", input.ext);

                    // The emission at the end of subscribe does not wait for this callback, so the
                    // chain moves on regardless of the compute result.
                    DAI.runCompute(CCP_IM_PATH_DETECT_MODEL_WORKER, map, new DAICallback() {
                        public void onSuccess(Object... objects) {
                            MessageLog.e(TAG, "onSuccess : " + JSON.toJSONString(objects));
                            // The results are normalised by turning them into JSON and back into a
                            // list of maps. For example, [{"output":"{\"upload\":true}"}] yields
                            // output "{\"upload\":true}", which parses to upload=true and leads to
                            // a dispatch.
                            if(objects != null && objects.length > 0 && !TextUtils.isEmpty(JSON.toJSONString(objects))){
                                List<HashMap> outputList = JSON.parseArray(JSON.toJSONString(objects), HashMap.class);
                                if(outputList != null && outputList.size() > 0){
                                    // Only the first result's "output" entry is read; any other
                                    // results are ignored.
                                    Object output = outputList.get(0).get("output");
                                    if(output != null){
                                        StableProbeDAIOutput daiOutput = JSON.parseObject(String.valueOf(output), StableProbeDAIOutput.class);
                                        if(daiOutput != null && daiOutput.upload){
                                            // 上报异常
                                            StableProbeDAIMonitorInfo daiMonitorInfo = new StableProbeDAIMonitorInfo(input, daiOutput);
                                            TBMsgService.getInstance().dispatchInfo(daiMonitorInfo);
                                        }
                                    }
                                }
                            }
                        }

                        public void onError(DAIError error) {
                            MessageLog.e(TAG, "onError : " + error.toString());
                        }
                    });
                }

                emitter.onNext(input);
                emitter.onComplete();
            }
        });
    }

    /**
     * 用于监控错误码的 dai 上报，通过 IRTExceptionHandler 实现
     */
    public static Observable<StableProbeDAIInput> reportExceptionObservable(final StableProbeDAIInput input) {

        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // The last two digits of the start time (0–99) are compared with the configured
                // sampling value. For example, a start time of 1234567 gives 67, so with sampling
                // 30 it is skipped and with sampling 80 it is reported. A start time of 0 or less
                // never reports.
                if (isOpenDAI && isOpenDAILearningModel && ProbeContext.getStartTime() > 0 && ProbeContext.getStartTime() % 100 < TBMsgStableProbeConfig.getDAISampling()) {
                    MsgRTExceptionInfo exceptionInfo = new MsgRTExceptionInfo();
                    Map<String, String> map = new HashMap<>();
                    // The input is stored as a JSON string, because this map holds only String
                    // values.
                    map.put("input", JSON.toJSONString(input));
                    exceptionInfo.setmExtParams(map);
                    // Uses the same fixed code, 21001, that reportSlsObservable uses as its
                    // errorCode.
                    exceptionInfo.setTraceId(String.valueOf(21001));
                    exceptionInfo.setmErrCode(MsgErrorCode.MSG_ERR_MONITOR_TERMINATOR);

                    IRTExceptionHandler exceptionHandler = ConfigManager.getInstance().getRTExceptionHandler();
                    // If no handler is configured, the report is dropped, but the log line below
                    // is still written.
                    if (exceptionHandler != null) {
                        exceptionHandler.onRTException(exceptionInfo);
                    }
                    LinkLog.logLinkObject(TAG + "_reportExceptionObservable exception : ", exceptionInfo);
                }

                emitter.onNext(input);
                emitter.onComplete();
            }
        });
    }

    /**
     * 用于 sls 上报，通过 MonitorProvider 实现
     */
    public static Observable<StableProbeDAIInput> reportSlsObservable(final StableProbeDAIInput input) {

        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // Uses the same sampling gate as reportExceptionObservable, but checks it again on
                // its own.
                if (isOpenDAI && isOpenDAILearningModel && ProbeContext.getStartTime() > 0 && ProbeContext.getStartTime() % 100 < TBMsgStableProbeConfig.getDAISampling()) {
                    String errorCode = String.valueOf(21001);
                    // For example, type "chat" gives the page name "21001_chat".
                    String pageName = errorCode + "_" + input.type;
                    Map<String, Object> map = new HashMap<>();
                    // Unlike the exception step, this one passes the input object itself rather
                    // than its JSON string.
                    map.put("input", input);

                    DaiMonitorParam daiMonitorParam = new DaiMonitorParam.Builder("TBMsgStableProbe", input.type, errorCode, pageName).extInfo(map).build();

                    MonitorProvider monitorProvider = ConfigManager.getInstance().getMonitorAdapter();
                    if(monitorProvider != null){
                        monitorProvider.daiMonitor(daiMonitorParam);
                    }
                    LinkLog.logLinkObject(TAG + "_reportSlsObservable sls : ", daiMonitorParam);
                }

                emitter.onNext(input);
                emitter.onComplete();
            }
        });
    }

    /**
     * 上报 tlog
     */
    public static Observable<StableProbeDAIInput> reportTlogObservable(final StableProbeDAIInput input) {

        return Observable.create(new ObservableOnSubscribe<StableProbeDAIInput>() {
            @Override
            public void subscribe(ObservableEmitter<StableProbeDAIInput> emitter) throws Exception {

                // There is no sampling here: every input is logged whenever DAI and the learning
                // model are enabled.
                if (isOpenDAI && isOpenDAILearningModel) {
                    MessageLog.e(TAG + "_reportTlogObservable", JSON.toJSONString(input));
                    LinkLog.logLink(TAG + "_reportTlogObservable");
                }

                emitter.onNext(input);
                emitter.onComplete();
            }
        });
    }

}
