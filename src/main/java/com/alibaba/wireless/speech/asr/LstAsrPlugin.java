/*
 * WindVane JS bridge plugin that runs speech recognition for a web page. execute dispatches start,
 * stop and cancel. start asks for record-audio permission. Once permission is granted, it fetches
 * a speech token, begins forwarding volume events, reads the scene and flags from the params, and
 * subscribes to the recognizer, turning each SpeechResponse into an onRecognizingResult event.
 * stop and cancel both stop the recognizer. They differ only in mIsStop, which decides whether
 * results still reach the page. onDestroy unsubscribes everything and tears down the
 * SpeechService.
 */
package com.alibaba.wireless.speech.asr;

import android.Manifest;
import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.lst.wc.jsbridge.BaseWvPlugin;
import com.alibaba.wireless.speech.SpeechResponse;
import com.alibaba.wireless.util.permission.PermissionType;

import app.bridge.JsonUtils2;
import app.tracking2.PageTracker;
import app.core.foundation.event.EventBus;
import app.rx.DefaultErrorSubscriber;
import app.service3.ServiceManager;
import app.speech.SpeechReporter;
import app.speech.asr.SpeechService;
import app.speech.asr.VolumeEvent;
import app.speech.token.SpeechTokenProvider;
import d.c.f.v0.permission.PermissionCallback;
import d.c.f.v0.permission.PermissionHelper;

import org.json.JSONException;
import org.json.JSONTokener;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.subscriptions.CompositeSubscription;

public class LstAsrPlugin extends BaseWvPlugin {

    /**
     * Reset from the callback on every execute call and used as the context for the permission
     * request.
     */
    public Context mContext;

    public static final String PAGE = "LstAsrPlugin";

    /**
     * The volume-event subscription is kept apart from the composite so that each new start can
     * replace it.
     */
    public Subscription mSubscription;

    /**
     * Each granted start adds a token fetch and a recognizer subscription to this composite.
     * onDestroy unsubscribes all of them together.
     */
    public CompositeSubscription mCompositeSubscription = new CompositeSubscription();

    /**
     * Set by startRecognizer from params. If "scene" is missing or params cannot be read, the
     * exception skips all three assignments, so mScene, mAutoStop and mEnable keep their values
     * from the previous start (null and false at first).
     */
    public String mScene;

    public boolean mAutoStop;

    public boolean mEnable;

    /**
     * When false, recognition results are not sent back to the page; cancel sets it to false and
     * stop or a new start sets it back to true.
     */
    public boolean mIsStop = true; //默认为正常情况下结束

    /**
     * 识别有结果
     */
    public static final int STATUS_SUCCESS = 1;
    /**
     * 识别失败
     */
    public static final int STATUS_FAILED = 0;

    /**
     * 无录制权限
     */
    public static final int STATUS_NO_PERMISSION = -2;

    private void initData() {
        // Starts a token fetch and ignores what it emits. The subscription is kept only so that
        // onDestroy can cancel it.
        mCompositeSubscription.add(SpeechTokenProvider.getInstance().fetchToken().subscribe());
    }

    private void registerEvent(final WVCallBackContext callback) {
        // Each start that is granted unsubscribes the previous mSubscription before replacing it,
        // so only one volume listener is active at a time.
        unRegisterEvent();
        // Every VolumeEvent on the default bus is sent to the page as onVoiceVolume, with the
        // volume boxed as a Double.
        mSubscription = EventBus.getDefault().subscribe(VolumeEvent.class,
                new DefaultErrorSubscriber<VolumeEvent>() {
                    @Override
                    public void onNext(VolumeEvent volumeEvent) {
                        super.onNext(volumeEvent);
                        WVResult wvResult = new WVResult();
                        wvResult.addData("volume", Double.valueOf(volumeEvent.volume));
                        wvResult.setSuccess();
                        callback.fireEvent("LstAsr.Event.onVoiceVolume", wvResult.toJsonString());
                    }
                });
    }

    private void unRegisterEvent() {
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }

    @Override
    public boolean execute(String action, final String params, final WVCallBackContext callback) {
        try {
            mContext = getContext(callback);
            if ("start".equals(action)) {
                start(params, callback);
                return true;
            } else if ("stop".equals(action)) {
                // Keeps mIsStop true, so the final result of the stopped session is still sent to
                // the page.
                mIsStop = true;
                SpeechService service = ServiceManager.getOrCreate(SpeechService.class);
                if (service != null) {
                    service.stopRecognizer();
                }
                return true;
            } else if ("cancel".equals(action)) {
                // Clearing mIsStop mutes every later result and failure event of this session.
                // Reporting through SpeechReporter still happens.
                mIsStop = false;
                SpeechService service = ServiceManager.getOrCreate(SpeechService.class);
                if (service != null) {
                    service.stopRecognizer();
                }
                return true;
            }
            // An unknown action is reported as an error and returns false, telling the bridge it
            // was not handled.
            callback.error();
            return false;
        } catch (Throwable e) {
            // Any throwable raised during dispatch is logged as a custom hit tagged with the
            // action name, and the page then gets an error.
            PageTracker.HitBuilder hitBuilder = PageTracker.newCustomHit(PAGE);
            hitBuilder.putProperty("exception", action);
            hitBuilder.send();
            callback.error();
            return false;
        }
    }

    private void start(final String params, final WVCallBackContext callback) {
        JSONObject jsonObject = JsonUtils2.parseObject(params);
        // Null when params cannot be parsed or have no permissionInfo; the value is passed on to
        // the permission request as it is.
        JSONObject permissionInfo = jsonObject == null ? null : jsonObject.getJSONObject("permissionInfo");
        PermissionHelper.requestPermissions(mContext, new String[]{Manifest.permission.RECORD_AUDIO},
                PermissionType.MICROPHONE.getAuthType(), permissionInfo, new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // registerEvent runs before the recognizer starts so that volume events
                        // from the new session reach the page. mIsStop is reset so that an earlier
                        // cancel does not mute this session.
                        initData();
                        registerEvent(callback);
                        mIsStop = true;
                        startRecognizer(params, callback);
                    }

                    @Override
                    public void onDenied() {
                        // A denial is sent as status -2 on the result event, without setSuccess,
                        // and the recognizer is never started.
                        WVResult wvResult = new WVResult();
                        wvResult.addData("status", STATUS_NO_PERMISSION);
                        callback.fireEvent("LstAsr.Event.onRecognizingResult", wvResult.toJsonString());
                    }
                });
    }

    private void startRecognizer(final String params, final WVCallBackContext callback) {

        // The params are parsed again here with org.json. For example,
        // {"scene":"s","autoStop":true} sets mAutoStop to true and mEnable to false, because
        // enableIntermediateResult is absent.
        JSONTokener jsonTokener = new JSONTokener(params);
        try {
            org.json.JSONObject jsonObject = (org.json.JSONObject) jsonTokener.nextValue();
            mScene = jsonObject.getString("scene");
            mAutoStop = jsonObject.has("autoStop") && jsonObject.getBoolean("autoStop");
            mEnable = jsonObject.has("enableIntermediateResult") && jsonObject.getBoolean("enableIntermediateResult");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SpeechService service = ServiceManager.getOrCreate(SpeechService.class);
        // With no service, recognition never starts and the page gets no result event, even though
        // volume forwarding is already registered.
        if (service == null) {
            return;
        }
        Subscription subscription = service.startRecognizer(mAutoStop, mEnable)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<SpeechResponse>() {

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A stream error goes to the page as a plain error whatever mIsStop is.
                        callback.error();
                    }

                    @Override
                    public void onNext(SpeechResponse response) {
                        int type = response.type;
                        String message = response.message;
                        int code = response.code;
                        WVResult wvResult = new WVResult();
                        // TYPE_RECOGNIZED_STARTED and TYPE_CHANNEL_CLOSED fall through to default
                        // and send nothing.
                        switch (type) {
                            case SpeechResponse.TYPE_TASK_FAILED:
                                // The failure is reported before the mIsStop check, so it is
                                // recorded even for a cancelled session.
                                SpeechReporter.getInstance().reportFailure(mScene, code);
                                if (callback != null && mIsStop) {
                                    wvResult.addData("status", STATUS_FAILED);
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", wvResult.toJsonString());
                                }
                                break;
                            case SpeechResponse.TYPE_RECOGNIZED_RESULT_CHANGED:
                                if (callback != null && mIsStop) {
                                    // Intermediate text uses the same event, status and fields as
                                    // the final result, so the page cannot tell the two apart by
                                    // payload.
                                    wvResult.addData("status", STATUS_SUCCESS);
                                    wvResult.addData("asr", message);
                                    wvResult.setSuccess();
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", wvResult.toJsonString());
                                }
                                break;
                            case SpeechResponse.TYPE_RECOGNIZED_COMPLETED:
                                SpeechReporter.getInstance().reportSuccess(mScene, message, code);
                                if (callback != null && mIsStop) {
                                    wvResult.addData("status", STATUS_SUCCESS);
                                    wvResult.addData("asr", message);
                                    wvResult.setSuccess();
                                    callback.fireEvent("LstAsr.Event.onRecognizingResult", wvResult.toJsonString());
                                }
                                break;
                            default:
                                break;
                        }
                    }
                });
        // Added alongside the subscriptions of earlier starts rather than replacing them.
        mCompositeSubscription.add(subscription);
    }

    @Override
    public void onDestroy() {
        // Cancels every token fetch and recognizer subscription collected so far, so no callback
        // reaches the page after this point.
        if (mCompositeSubscription != null && !mCompositeSubscription.isUnsubscribed()) {
            mCompositeSubscription.unsubscribe();
        }
        SpeechService service = ServiceManager.getOrCreate(SpeechService.class);
        if (service != null) {
            // Stops any running recognizer before the service itself is destroyed.
            service.stopRecognizer();
            service.onDestroy();
        }
        // The volume listener is not part of the composite, so it has to be released separately.
        unRegisterEvent();
    }
}
