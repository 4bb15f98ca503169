/*
 * Serves "componentAPI.container.subscribe" by pushing container events to the caller's observer.
 * It first checks that the "key" param is non-empty and that a `DynamicContainer` can be found in
 * the context. It then takes one of three routes. Page lifecycle changes become appear/disAppear
 * events. Command-service events of type "1000001" for the container's `targetId` become bizNotify
 * events. Any other key subscribes to the container's bubble events and converts them. The
 * observer, disposables and listener are kept in fields so `unsubscribe` can complete the observer
 * and release them.
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.custom.lifecycle.PageLifecycle;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.dynamic.container.DynamicContainer;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.bean.SubscribeEvent;
import com.taobao.message.message_open_api.bean.SubscribeOption;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.convert.event.ContainerEventConvert;
import com.taobao.message.message_open_api.convert.event.IEventConvert;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;
import com.taobao.message.message_open_api.util.ParamsUtil;

import io.reactivex.Observer;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;

@Call(name = "componentAPI.container.subscribe")
public class ContainerSubscribeCall implements ISubscribeCall<SubscribeEvent<Object>> {
    public static final String TAG = "ContainerSubscribeCall";
    public IObserver mObserver;
    public IEventConvert mEventConvert = new ContainerEventConvert();
    public CompositeDisposable mDisposables = new CompositeDisposable();
    public EventListener mListener;

    @Override
    public void call(String scope, JSONObject params, Map<String, Object> context, final IObserver<SubscribeEvent<Object>> observer) {
        this.mObserver = observer;
        // A missing key and an empty key report the same error code, and both return before
        // anything is registered.
        if (!params.containsKey("key")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        final String key = params.getString("key");
        if (TextUtils.isEmpty(key)) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_EVENT_KEY_NULL, "event key is null!!!"));
            return;
        }
        // The parsed intercept and sticky options are used only by the generic bubble-event
        // branch.
        final SubscribeOption subscribeOption = ParamsUtil.parseSubscribeOption(params);
        DynamicContainer container = CUtil.getContainerFromContext(context);
        if (container == null) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_OPENCONTEXT_NULL, "open context is null!!!"));
            return;
        }
        // Either lifecycle key subscribes to the lifecycle stream, which then emits both appear
        // and disAppear events, whichever key was asked for.
        if ("event.component.container.appear".equals(key)
                || "event.component.container.disAppear".equals(key)) {
            // Adding the subscription to `mDisposables` lets `unsubscribe` stop it.
            mDisposables.add(container.getPageLifecycle().subscribe(new Consumer<PageLifecycle>() {
                @Override
                public void accept(PageLifecycle lifecycle) throws Exception {
                    // `PAGE_RESUME` maps to appear and `PAGE_PAUSE` to disAppear; other lifecycle
                    // states emit nothing.
                    if (PageLifecycle.PAGE_RESUME.equals(lifecycle)) {
                        observer.onNext(SubscribeEvent.obtain("event.component.container.appear", null));
                    } else if (PageLifecycle.PAGE_PAUSE.equals(lifecycle)) {
                        observer.onNext(SubscribeEvent.obtain("event.component.container.disAppear", null));
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // Lifecycle stream errors are only logged and are not passed to the observer.
                    MessageLog.e(TAG, throwable.toString());
                }
            }));
        } else if ("event.component.container.bizNotify".equals(key)) {
            // The target id is read once, at subscribe time, and every later command is compared
            // against this value.
            final String targetId = container.getParam().getString("targetId");

            mListener = new EventListener() {
                @Override
                public void onEvent(Event<?> event) {
                    // A command passes only if its content is a `Command`, its type is "1000001"
                    // and its conversation target's "targetId" matches. The target is turned into
                    // a string with `String.valueOf`, so a numeric id matches its text form.
                    if (event != null && event.content != null && event.content instanceof Command) {
                        if ("1000001".equals(event.type)) {
                            Command command = (Command) event.content;
                            if (command != null && command.getCvsTarget() != null && TextUtils.equals(String.valueOf(command.getCvsTarget().get("targetId")), targetId)) {
                                // The command payload reaches the observer wrapped under the
                                // single key "data".
                                Map<String, Object> data = new HashMap<>();
                                data.put("data", command.getData());
                                SubscribeEvent subscribeEvent = SubscribeEvent.obtain("event.component.container.bizNotify", data);
                                observer.onNext(subscribeEvent);
                            }
                        }
                    }
                }
            };
            // The listener is kept in `mListener` for removal in `unsubscribe`; if no
            // `CommandService` is registered, it is never attached and no bizNotify events arrive.
            CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
            if (commandService != null) {
                commandService.addEventListener(mListener);
            }
        } else {
            // Each upstream error is wrapped with code "-1", and completion is forwarded, so the
            // caller sees the end of the stream.
            container.subscribeEvents(key, subscribeOption.intercept, subscribeOption.sticky).subscribe(new Observer<BubbleEvent>() {
                @Override
                public void onSubscribe(Disposable d) {
                    // Storing the disposable on subscribe lets `unsubscribe` cancel the stream
                    // even before any event arrives.
                    mDisposables.add(d);
                }

                @Override
                public void onNext(BubbleEvent bubbleEvent) {
                    observer.onNext(mEventConvert.convert(key, bubbleEvent));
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
    }

    /**
     * Completes the observer first and then tears down every subscription route.
     * `CompositeDisposable.clear` disposes the held subscriptions but leaves the composite usable
     * for later additions.
     */
    @Override
    public void unsubscribe() {
        if (mObserver != null) {
            mObserver.onComplete();
        }

        if (mDisposables != null) {
            mDisposables.clear();
        }

        if (mListener != null) {
            // The service is looked up again here, so removal only works if a `CommandService` is
            // still registered.
            CommandService commandService = GlobalContainer.getInstance().get(CommandService.class);
            if (commandService != null) {
                commandService.removeEventListener(mListener);
            }
        }
    }
}
