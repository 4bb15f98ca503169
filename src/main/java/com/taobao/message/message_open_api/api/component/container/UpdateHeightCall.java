/*
 * Serves "componentAPI.container.updateHeight" by resizing a component found by id. The chat
 * component is taken from the open context and kept only if it is an `AbsComponentGroup`. The
 * component with the given id is then looked up through the group's parent. Its layout height is
 * set to the converted "height" value, and then `requestLayout` and `onComplete` run on the UI
 * handler. Stream errors are logged and reported to the observer with code "-1".
 */
package com.taobao.message.message_open_api.api.component.container;

import com.alibaba.fastjson.JSONObject;
import com.taobao.message.container.annotation.annotaion.Call;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.ui.util.CompatWXViewUtil;
import com.taobao.message.kit.util.MessageLog;
import com.taobao.message.kit.util.UIHandler;
import com.taobao.message.message_open_api.api.ICall;
import com.taobao.message.message_open_api.constant.ErrorCodes;
import com.taobao.message.message_open_api.core.CallException;
import com.taobao.message.message_open_api.core.IObserver;
import com.taobao.message.message_open_api.util.CUtil;

import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.Map;

@Call(name = "componentAPI.container.updateHeight")
public class UpdateHeightCall implements ICall<Void> {
    public static final String TAG = "UpdateHeightCall";

    @Override
    public void call(String scope, final JSONObject params, Map<String, Object> context, final IObserver<Void> observer) {
        // Only the presence of both keys is checked here; values are parsed later.
        if (!params.containsKey("id") ||  !params.containsKey("height")) {
            observer.onError(new CallException(ErrorCodes.ERR_CODE_INVALID_PARAM, "param invalid!!!"));
            return;
        }

        // `ofType` drops any chat component that is not an `AbsComponentGroup`, and in that case
        // the observer is never called.
        CUtil.getChatComponent(CUtil.getOpenContextFromContext(context), null)
                .ofType(AbsComponentGroup.class).flatMap(new Function<AbsComponentGroup, ObservableSource<IComponentized>>() {
            @Override
            public ObservableSource<IComponentized> apply(AbsComponentGroup componentGroup) throws Exception {
                // The id lookup goes through the group's parent, not the group itself.
                return componentGroup.getParent().observeComponentById(params.getString("id"));
            }
        }).subscribe(new Consumer<IComponentized>() {
            @Override
            public void accept(final IComponentized componentized) throws Exception {
                // The "height" string is parsed as a float, converted by `getRealPxByWidth` and
                // truncated by `intValue`, so a converted 150.7 becomes 150. An unparsable height
                // throws here, and the failure ends up in the error consumer below.
                componentized.getUIView().getLayoutParams().height = Float.valueOf(CompatWXViewUtil.getRealPxByWidth(Float.valueOf(params.getString("height")))).intValue();
                // The layout pass and the completion signal both run on the UI handler, so the
                // caller is told of success only after `requestLayout` has been issued.
                UIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        componentized.getUIView().requestLayout();
                        observer.onComplete();
                    }
                });
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
                observer.onError(new CallException("-1", throwable.toString()));

            }
        });
    }
}
