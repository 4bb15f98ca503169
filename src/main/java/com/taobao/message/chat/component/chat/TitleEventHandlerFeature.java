/*
 * Once the remote transactor for the "layer.key.base.common" layer is available, sends it five
 * header click events (title, subtitle, left, right and more). Each call is paired with a
 * DefaultEventResponse built from the mounted component. This happens once per mount, and the
 * subscription goes into the shared disposables. Failures to obtain the transactor are only
 * logged.
 */
package com.taobao.message.chat.component.chat;

import androidx.annotation.NonNull;

import com.taobao.message.container.annotation.annotaion.ExportExtension;
import com.taobao.message.container.common.component.AbsComponentGroup;
import com.taobao.message.container.common.event.DefaultEventResponse;
import com.taobao.message.container.common.event.Event;
import com.taobao.message.container.common.layer.LayerTransactor;
import com.taobao.message.kit.util.MessageLog;

import io.reactivex.functions.Consumer;

/**
 * Pick up the event of title click and do action in here
 */
@ExportExtension
public class TitleEventHandlerFeature extends ChatBizFeature {

    public static final String TAG = "TitleEventHandlerFeature";

    public static final String NAME = "extension.message.chat.titleEventHandler";

    @Override
    public void componentWillMount(@NonNull final AbsComponentGroup component) {
        super.componentWillMount(component);
        mDisposables.add(LayerTransactor.createRemoteTransactor("layer.key.base.common", mLayerManager).subscribe(new Consumer<LayerTransactor>() {
            @Override
            public void accept(LayerTransactor layerTransactor) throws Exception {
                // A null transactor is skipped, so no event is sent in that case.
                if (layerTransactor != null) {
                    // Each event gets its own DefaultEventResponse, and every one wraps the same
                    // component passed to componentWillMount.
                    layerTransactor.call(new Event<>("event.header.title.click"), new DefaultEventResponse(component));
                    layerTransactor.call(new Event<>("event.header.subTitle.click"), new DefaultEventResponse(component));
                    layerTransactor.call(new Event<>("event.header.left.click"), new DefaultEventResponse(component));
                    layerTransactor.call(new Event<>("event.header.right.click"), new DefaultEventResponse(component));
                    layerTransactor.call(new Event<>("event.header.more.click"), new DefaultEventResponse(component));
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                MessageLog.e(TAG, throwable.toString());
            }
        }));
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

}
