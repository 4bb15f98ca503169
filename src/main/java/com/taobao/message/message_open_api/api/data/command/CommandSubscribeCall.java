/*
 * Handles dataAPI.command.subscribe. When the requested key is event.data.command.arrive, it looks
 * up the global CommandService and registers a listener that forwards each matching Command to the
 * observer as a one-element list. The listener and the service are kept in fields so unsubscribe
 * can later remove the same listener instance. Any other key is accepted without a reply and
 * registers nothing.
 */
package com.taobao.message.message_open_api.api.data.command;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.datasdk.ext.command.Command;
import com.taobao.message.datasdk.ext.command.CommandService;
import com.taobao.message.kit.core.GlobalContainer;
import com.taobao.message.kit.tools.event.Event;
import com.taobao.message.kit.tools.event.EventListener;
import com.taobao.message.kit.util.TextUtils;
import com.taobao.message.message_open_api.api.ISubscribeCall;
import com.taobao.message.message_open_api.api.data.param.JSBaseParams;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@Call(name = "dataAPI.command.subscribe")
public class CommandSubscribeCall implements ISubscribeCall<List<Object>> {

    public static final String EVENT_CMD_ARRIVE = "event.data.command.arrive";

    public CommandService commandService;
    public EventListener mListener;

    @Override
    public void call(final String baseContext, final JSONObject param, Map<String, Object> jsContext, final IObserver<List<Object>> observer) {
        JSBaseParams.obtain(param);
        // A null param or a missing key is the only case reported to the observer as an error.
        if (param == null || !param.containsKey("key")) {
            observer.onError(new CallException("-1", "param error"));
            return;
        }
        if (TextUtils.equals(EVENT_CMD_ARRIVE, param.getString("key"))) {
            commandService = GlobalContainer.getInstance().get(CommandService.class);
            // If no CommandService is registered in the container, no listener is added and the
            // observer receives nothing.
            if (commandService != null) {
                mListener = new EventListener() {
                    @Override
                    public void onEvent(Event<?> event) {
                            if (event != null && event.content instanceof Command) {
                                // Only events whose content is a Command and whose type equals the
                                // literal "1000001" are forwarded; all others are dropped.
                                if ("1000001".equals(event.type)) {
                                    Command command = (Command) event.content;
                                    observer.onNext(Collections.singletonList(command));
                                }
                            }
                    }
                };
                commandService.addEventListener(mListener);
            }
        }
    }

    @Override
    public void unsubscribe() {
        // Both fields must be set, which happens only after a subscription to the command key
        // found a CommandService.
        if (mListener != null && commandService != null) {
            commandService.removeEventListener(mListener);
        }
    }
}
