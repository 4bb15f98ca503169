/*
 * Provides a full-size FrameLayout layer whose child components are added and removed at runtime
 * through notify events. An add event carrying a ComponentInfo assembles that component, and a
 * remove event unassembles it by its bizId. The weex component key gets fresh, empty WeexProps,
 * and every other key gets the contract passed in.
 */
package com.taobao.message.container.ui.layer;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.annotation.annotaion.ExportComponent;
import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.layer.BaseLayer;
import com.taobao.message.container.ui.component.weex.WeexContract;

@ExportComponent(name = FixedLayer.NAME, preload = true, register = true)
public class FixedLayer extends BaseLayer<Object> {
    public final static String NAME = "layer.key.base.fix";
    //this event is not handled in onReceive yet
    public static final String EVENT_UPDATE_COMPONENT = "event.base.fixlayer.updateComponent";
    /**
     * The payload must be a ComponentInfo; a null or differently typed object makes the event a
     * no-op.
     */
    public static final String EVENT_ADD_COMPONENT = "event.base.fixlayer.addComponent";
    public static final String EVENT_REMOVE_COMPONENT = "event.base.fixlayer.removeComponent";

    public FrameLayout mRootView;

    @Override
    public void componentWillMount(Object s) {
        super.componentWillMount(s);
        // Created at mount; getUIView returns null before this runs.
        mRootView = new FrameLayout(getRuntimeContext().getContext());
    }

    @Override
    public Object getChildProps(String componentName, Object contract) {
        if ("component.key.base.weex".equals(componentName)) {
            // New, unfilled props; nothing from the biz data is copied in here.
            contract = new WeexContract.WeexProps();
        }
        return contract;
    }

    @Nullable
    @Override
    public View getUIView() {
        return mRootView;
    }

    @Override
    public void onReceive(NotifyEvent notifyEvent) {
        super.onReceive(notifyEvent);
        // The base class sees every event first; after that, only the add and remove names are
        // acted on, so update and any other name do nothing here.
        if (EVENT_ADD_COMPONENT.equals(notifyEvent.name) && notifyEvent.object != null && notifyEvent.object instanceof ComponentInfo) {
            ComponentInfo componentInfo = (ComponentInfo) notifyEvent.object;
            addComponent(componentInfo);
        } else if (EVENT_REMOVE_COMPONENT.equals(notifyEvent.name) && notifyEvent.object != null && notifyEvent.object instanceof ComponentInfo) {
            ComponentInfo componentInfo = (ComponentInfo) notifyEvent.object;
            removeComponent(componentInfo);
        }
    }

    private void addComponent(ComponentInfo componentInfo) {
        assembleComponent(componentInfo);
    }

    /**
     * Removal is keyed by bizId alone, so the rest of the ComponentInfo is not consulted.
     */
    private void removeComponent(ComponentInfo componentInfo) {
        unassembleComponent(componentInfo.bizId);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
