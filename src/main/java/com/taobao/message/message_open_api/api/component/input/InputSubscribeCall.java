/*
 * Handles "componentAPI.input.subscribe", a subscription rather than a one-shot call. It listens
 * to bubble events with a given key on the container and forwards each one, converted by an input
 * event converter, to the observer. The key, an optional component id and the intercept and sticky
 * options come from the parameters, and the key may be swapped for an entry in the static compat
 * mapping before subscribing. The disposable received on subscription is kept so that unsubscribe
 * can end the stream, so unsubscribe only has an effect after call has subscribed.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.convert.event.InputEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.input.subscribe")
public class InputSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    /**
     * Turns each raw BubbleEvent into the value sent to the caller.
     */
    public IEventConvert mEventConvert = new InputEventConvert();
    /**
     * Holds the most recent subscription; set in onSubscribe and disposed by unsubscribe.
     */
    public Disposable mDisposable;

    public static final String TAG = "InputSubscribeCall";
    /**
     * Static, so its entries are shared by all instances; it maps a requested key to the event key
     * actually subscribed to.
     */
    public static Map<String, String> mCompatMapping = new HashMap<>();

    @Override
    public void call(String method, final JSONObject param,
                     Map<String, Object> reference, final IObserver<SubscribeEvent<Object>> observer) {
        // An absent key and an empty key both end in the same error code, so the caller cannot
        // tell them apart.
        if (param.containsKey("key")) {
            final String key = param.getString("key");
            if (!TextUtils.isEmpty(key)) {
                final SubscribeOption option = ParamsUtil.parseSubscribeOption(param);
                String id = null;
                if (param.containsKey("id")) {
                    id = param.getString("id");
                }
                final String compatKey = mCompatMapping.get(key);
                // When the mapping has no entry for the key, the requested key is subscribed to
                // unchanged.
                CUtil.getContainerFromContext(reference).subscribeEvents(
                        TextUtils.isEmpty(compatKey) ? key : compatKey, option.intercept, option.sticky, id)
                        .subscribe(new Observer<BubbleEvent>() {
                            @Override
                            public void onSubscribe(Disposable d) {
                                mDisposable = d;
                            }

                            @Override
                            public void onNext(BubbleEvent value) {
                                // The converter receives the caller's key, not the compat key used
                                // for the subscription.
                                observer.onNext(mEventConvert.convert(key, value));
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Stream errors are reported under code "-1" with the throwable's
                                // string form as the message.
                                observer.onError(new CallException("-1", e.toString()));
                            }

                            @Override
                            public void onComplete() {
                                observer.onComplete();
                            }
                        });
            } else {
                observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            }
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
        }
    }

    @Override
    public void unsubscribe() {
        // Null until call has subscribed, so calling unsubscribe first does nothing.
        if (mDisposable != null) {
            mDisposable.dispose();
        }
    }
}
