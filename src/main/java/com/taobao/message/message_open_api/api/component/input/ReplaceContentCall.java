/*
 * Handles "componentAPI.input.replaceContent", replacing the chat input's content with a view
 * built from a weex VO given as "vo". The chat input for the id and the container's base weex
 * component are combined once both have emitted. The weex component is then assembled under the
 * input's parent with the VO as props, and its view is passed to replaceContent. The observer
 * completes inside the combiner, and lookup or assembly failures are reported through onError.
 */
package com.taobao.message.message_open_api.api.component.input;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.chat.api.component.chatinput.InputContract;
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

@Call(name = "componentAPI.input.replaceContent")
public class ReplaceContentCall implements ICall<Void> {
    public static final String TAG = "ReplaceContent";
    public static final String VO = "vo";

    @Override
    public void call(String method, final JSONObject data, Map<String, Object> map, final IObserver<Void> observer) {
        if (data.containsKey(VO)) {
            final Map<String, Object> mContext = map;
            // combineLatest runs the combiner once both sources have emitted, and again on each
            // later emission from either source.
            Observable.combineLatest(CUtil.getChatInput(CUtil.getOpenContextFromContext(map), data.getString("id")), CUtil.getContainerFromContext(mContext).getComponent("component.key.base.weex"), new BiFunction<InputContract.IInput, IComponentized, Object>() {
                @Override
                public Object apply(InputContract.IInput input, IComponentized component) {
                    WeexContract.WeexProps props = new WeexContract.WeexProps();
                    props.setWeexVO(data.getObject(VO, WeexVO.class));
                    ((AbsComponent)input).getParent().assembleComponent(component, props);
                    input.replaceContent(component.getUIView());
                    observer.onComplete();
                    return input;
                }
            }).subscribe(new Consumer() {
                // The returned input is not used, since completion was already signalled in the
                // combiner.
                @Override
                public void accept(Object o) throws Exception {
                }
            }, new Consumer<Throwable>() {
                // Errors here are forwarded to the caller as onError.
                @Override
                public void accept(Throwable throwable) throws Exception {
                    // The message is TAG, a colon and the throwable's message, for example
                    // "ReplaceContent:boom"; a null message gives "ReplaceContent:null".
                    observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, TAG + ":" + throwable.getMessage()));
                }
            });
        } else {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "ReplaceContentvo is null"));
        }
    }
}
