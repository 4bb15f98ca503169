/*
 * Handles "componentAPI.input.addInputHeader" by building a weex component from the "vo" parameter
 * and placing its view as a header on the chat. It waits for two streams: the chat component for
 * the id, and the base weex component from the container. Once both have emitted, it assembles the
 * weex component under the chat's parent with the VO as props and adds the resulting view to the
 * chat. The observer is completed from inside the combiner, and errors from either stream or from
 * the assembly reach onError.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chat.ChatContract;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponent;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.component.weex.WeexContract;
import com.taobao.message.container.ui.component.weex.WeexVO;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.Observable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;

import java.util.Map;

@Call(name = "componentAPI.input.addInputHeader")
public class AddInputHeaderCall implements ICall<Void> {
    public static final String TAG = "AddInputHeaderCall";

    public static final String VO = "vo";
    /**
     * Optional boolean parameter; when the key is absent the header is added with false.
     */
    public static final String AFFECT_MESSAGE_FLOW = "affectMessageFlow";

    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
        if (data.containsKey(VO)) {
            final Map<String, Object> mContext = map;
            // combineLatest runs the combiner only after each source has emitted at least once,
            // and again on each later emission from either source, so each such emission repeats
            // the assembly and the completion.
            Observable.combineLatest(CUtil.getChatComponent(CUtil.getOpenContextFromContext(map), data.getString("id")),
                    CUtil.getContainerFromContext(mContext).getComponent("component.key.base.weex"),
                    new BiFunction<ChatContract.IChat, IComponentized, Object>() {
                @Override
                public Object apply(ChatContract.IChat chat, IComponentized component) {
                    WeexContract.WeexProps props = new WeexContract.WeexProps();
                    props.setWeexVO(data.getObject(VO, WeexVO.class));
                    ((AbsComponent)chat).getParent().assembleComponent(component, props);
                    chat.addInputHeader(component.getUIView(),
                            data.containsKey(AFFECT_MESSAGE_FLOW) ? data.getBoolean(AFFECT_MESSAGE_FLOW) : false);
                    observer.onComplete();
                    return chat;
                }
            }).subscribe(new Consumer() {
                // apply returns the chat and the observer is already notified, so nothing is
                // left to do with the result here.
                @Override
                public void accept(Object o) throws Exception {
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The throwable's string form becomes the message, under the invalid-param
                    // code whatever the cause.
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, String.valueOf(throwable)));
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "vo is null"));
        }
    }
}
