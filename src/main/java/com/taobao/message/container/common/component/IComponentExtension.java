package com.taobao.message.container.common.component;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.NotifyEvent;

/**
 * A feature attached to a component by name: it follows the component's lifecycle and sees the
 * component's events before the component does.
 */
public interface IComponentExtension<C extends AbsComponent> extends IEventNode {

    String getName();

    /**
     * A default extension is attached to every component of its binding class.
     */
    boolean isDefault();

    Class<?> getBindingComponentClass();

    /**
     * Milliseconds to wait before componentWillMount; 0 or less runs it at once.
     */
    long delayInitTime();

    void onCreate(OpenContext openContext);

    void componentWillMount(@NonNull C component);

    void componentDidMount();

    void componentWillReceiveProps();

    void componentWillUnmount();

    void onReceive(NotifyEvent<?> event);
}
