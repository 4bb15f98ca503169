package com.taobao.message.container.common.component;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.EventProcessor;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * Base of a component extension: keeps the component it is mounted on; every lifecycle step does
 * nothing more unless a subclass overrides it.
 */
public abstract class ComponentExtension<C extends AbsComponent> extends EventProcessor implements IComponentExtension<C> {

    public C mComponent;

    @Override
    public boolean isDefault() {
        return false;
    }

    @Override
    public Class<?> getBindingComponentClass() {
        return null;
    }

    @Override
    public long delayInitTime() {
        return 0;
    }

    @Override
    public void onCreate(OpenContext openContext) {
    }

    @CallSuper
    @Override
    public void componentWillMount(@NonNull C component) {
        this.mComponent = component;
    }

    @Override
    public void componentDidMount() {
    }

    @Override
    public void componentWillReceiveProps() {
    }

    @CallSuper
    @Override
    public void componentWillUnmount() {
        nodeClear();
    }

    @Override
    public void onReceive(NotifyEvent<?> event) {
    }
}
