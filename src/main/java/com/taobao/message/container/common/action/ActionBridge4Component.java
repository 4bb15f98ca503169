/*
 * Ties a bridge's action subscriptions to a component's lifetime: onCreate binds the bridge in
 * ActionManager under the component id, and onDestroy unbinds it and drops the component.
 */
package com.taobao.message.container.common.action;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.AbsComponent;

public abstract class ActionBridge4Component<C extends AbsComponent> {

    public C mComponent;

    @CallSuper
    public void onCreate(@NonNull C component){
        this.mComponent = component;
        // The runtime context param is passed as the subscription bundle only when the component
        // has props; otherwise null is passed.
        ActionManager.instance().bindObject(component.getId(), this,
                component.getProps() == null ? null : component.getRuntimeContext().getParam());
    }

    @CallSuper
    public void onDestroy(){
        ActionManager.instance().unBindObject(this);
        mComponent = null;
    }
}
