package com.taobao.message.container.common.component;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.event.IEventNode;
import com.taobao.message.container.common.event.IEventReceiver;

import java.util.Map;

/**
 * A unit of the dynamic container: created with its RuntimeContext, mounted with props, shown by
 * its UI view, and joined to the event chain of its parent.
 */
public interface IComponentized<PROPS> extends IEventNode, IEventReceiver {

    @NonNull
    String getName();

    int getVersion();

    void onCreate(RuntimeContext runtimeContext);

    RuntimeContext getRuntimeContext();

    void componentWillMount(PROPS props);

    void componentDidMount();

    void componentWillReceiveProps(PROPS props);

    void componentWillUnmount();

    @Nullable
    View getUIView();

    Map<String, Object> getSnapshot();
}
