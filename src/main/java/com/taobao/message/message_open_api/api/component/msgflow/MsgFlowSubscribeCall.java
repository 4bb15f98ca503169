/*
 * Handles componentAPI.msgflow.subscribe. It validates the "key" param, translates it through a
 * static compatibility table, and subscribes on the container from jsContext to bubble events
 * under that key. The subscription uses the intercept and sticky options and an optional component
 * "id". Each incoming BubbleEvent is converted by MsgflowEventConvert, using the caller's original
 * key, into a SubscribeEvent and forwarded to the observer. The instance keeps the observer and
 * the Rx Disposable so unsubscribe can end the stream later, which means call must run before
 * unsubscribe for either field to be set.
 */
package com.taobao.message.message_open_api.api.component.msgflow;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.convert.event.MsgflowEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.msgflow.subscribe")
public class MsgFlowSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    public static final String TAG = "MsgFlowSubscribeCall";
    public Disposable mDisposable;
    public IObserver mObserver;
    // maps component event keys to the container event keys they are subscribed under
    public static Map<String, String> mCompatMapping = new HashMap<String, String>();
    public IEventConvert mEventConvert = new MsgflowEventConvert();

    static {
        mCompatMapping.put("event.component.msgflow.messageExposed", "event.message.msgflow.itemExpose");
    }

    @Override
    public void call(String baseContext, JSONObject params, Map<String, Object> jsContext, final IObserver<SubscribeEvent<Object>> observer) {
        this.mObserver = observer;
        // A missing key and an empty key get the same error; TextUtils.isEmpty below also catches
        // a present key that holds null or an empty string.
        if (!params.containsKey("key")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        final String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        SubscribeOption subscribeOption = ParamsUtil.parseSubscribeOption(params);
        String id = null;
        if (params.containsKey("id")) {
            id = params.getString("id");
        }
        // For example, "event.component.msgflow.messageExposed" is subscribed as
        // "event.message.msgflow.itemExpose". Any key absent from the table maps to null and is
        // used unchanged.
        String compMapingKey = mCompatMapping.get(key);
        CUtil.getContainerFromContext(jsContext).subscribeEvents(
                (TextUtils.isEmpty(compMapingKey) ? key : compMapingKey), subscribeOption.intercept,
                subscribeOption.sticky, id)
        .subscribe(new Observer<BubbleEvent>() {
            @Override
            public void onSubscribe(Disposable d) {
                mDisposable = d;
            }

            @Override
            public void onNext(BubbleEvent event) {
                // The converter receives the original key, not the mapped one, so callers see
                // events under the name they asked for.
                SubscribeEvent<Object> subscribeEvent = mEventConvert.convert(key, event);
                observer.onNext(subscribeEvent);
            }

            @Override
            public void onError(Throwable e) {
                observer.onError(new CallException("-1", e.toString()));
            }

            @Override
            public void onComplete() {
                observer.onComplete();
            }
        });
    }

    @Override
    public void unsubscribe() {
        // The observer is completed before the subscription is disposed, and each step is skipped
        // if call has not set its field.
        if (mObserver != null) {
            mObserver.onComplete();
        }
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
