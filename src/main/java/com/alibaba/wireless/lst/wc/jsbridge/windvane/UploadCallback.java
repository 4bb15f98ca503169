/*
 * Bridges one WindVane upload callback to the Rx round that UploadObservable started for it. Each
 * call first goes to the wrapped callback context and then to the subscriber. fireEvent is routed
 * through UploadObservable.forwardEvent, where a success or failure event completes the round and
 * any other event becomes onNext. Every success and error overload calls onCompleted, which lets
 * the repeating chain take the next queued upload.
 */
package com.alibaba.wireless.lst.wc.jsbridge.windvane;

import android.taobao.windvane.jsbridge.WVCallBackContext;
import android.taobao.windvane.jsbridge.WVResult;

import jsbridge.plugin.CallbackContextDelegate;

import rx.Subscriber;

public class UploadCallback extends CallbackContextDelegate {
    private final UploadObservable owner;
    private final Subscriber subscriber;

    @Override
    public void fireEvent(String event) {
        super.fireEvent(event);
        UploadObservable.forwardEvent(owner, subscriber, event);
    }

    @Override
    public void fireEvent(String event, String param) {
        super.fireEvent(event, param);
        // Only the event name is forwarded, so the param string never reaches the subscriber.
        UploadObservable.forwardEvent(owner, subscriber, event);
    }

    @Override
    public void success(WVResult wvResult) {
        super.success(wvResult);
        subscriber.onCompleted();
    }

    @Override
    public void success(String param) {
        super.success(param);
        subscriber.onCompleted();
    }

    @Override
    public void success() {
        super.success();
        subscriber.onCompleted();
    }

    @Override
    public void error(WVResult wvResult) {
        super.error(wvResult);
        subscriber.onCompleted();
    }

    @Override
    public void error(String param) {
        super.error(param);
        subscriber.onCompleted();
    }

    @Override
    public void error() {
        super.error();
        subscriber.onCompleted();
    }

    public UploadCallback(UploadObservable owner, WVCallBackContext callback, Subscriber subscriber) {
        super(callback);
        this.owner = owner;
        this.subscriber = subscriber;
    }
}
