/*
 * Groups extensions under one extension and forwards lifecycle calls, notifications and bubbling
 * events to them. onCreate builds the list from the ids returned by registerExtensions, minus any
 * excluded ids, and passes the exclusion set to nested sets before creating them.
 * componentWillMount mounts each child either at once or after its delayInitTime, and a mount
 * counter drops delayed mounts that a later unmount or remount has overtaken. handleEvent and
 * intercept stop at the first extension that accepts the event, and fall back to the base
 * extension only when none does.
 */
package com.taobao.message.container.common.component;

import androidx.annotation.NonNull;

import com.taobao.message.container.common.component.support.ComponentExtensionManager;
import com.taobao.message.container.common.custom.protocol.OpenContext;
import com.taobao.message.container.common.event.BubbleEvent;
import com.taobao.message.container.common.event.NotifyEvent;
import com.taobao.message.container.common.util.MDCUtil;
import com.taobao.message.kit.config.ConfigCenterManager;
import com.taobao.message.kit.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Set of Component Extension.
 */
public abstract class ComponentExtensionSet<C extends AbsComponent> extends ComponentExtension<C> {

    public List<IComponentExtension> mExtensions = new ArrayList<>();
    /**
     * Ids to leave out; shared by reference with nested sets through exclusiveExtensions.
     */
    public Set<String> mExclusiveExtensions;
    /**
     * Read once per instance from the config key exclusiveSwitch, and on when the key is missing.
     * It decides whether nested sets get the exclusion set in onCreate (on) or in
     * componentWillMount (off).
     */
    public boolean exclusiveSwitch = "1".equals(ConfigCenterManager.getBusinessConfig("exclusiveSwitch", "1"));
    /**
     * Raised on each mount and each unmount, and a delayed mount runs only if the value is
     * unchanged. Example: a mount makes it 1 and its delayed task captures 1; an unmount then
     * makes it 2, so the task sees 2 and skips.
     */
    private int mMountGeneration;

    @Override
    public void componentDidMount() {
        super.componentDidMount();
        for(IComponentExtension extension : mExtensions){
            extension.componentDidMount();
        }
    }

    @Override
    public void componentWillReceiveProps() {
        super.componentWillReceiveProps();
        for(IComponentExtension extension : mExtensions){
            extension.componentWillReceiveProps();
        }
    }

    @Override
    public void componentWillUnmount() {
        super.componentWillUnmount();
        mMountGeneration++;
        for(IComponentExtension extension : mExtensions){
            extension.componentWillUnmount();
        }
    }

    @Override
    public boolean handleEvent(BubbleEvent<?> event) {
        boolean b = false;
        // The first extension that returns true stops the loop, so later extensions and the base
        // class never see the event.
        for(IComponentExtension extension : mExtensions){
            if(extension.handleEvent(event)){
                b = true;
                break;
            }
        }
        if(!b){
            return super.handleEvent(event);
        }
        return true;
    }

    @Override
    public boolean intercept(BubbleEvent<?> event){
        boolean b = false;
        for(IComponentExtension extension : mExtensions){
            if(extension.intercept(event)){
                b = true;
                break;
            }
        }
        if(!b){
            return super.intercept(event);
        }
        return true;
    }

    /**
     * Register extensions must be registered when the component is created
     */
    public abstract Set<String> registerExtensions();

    @Override
    public void onCreate(OpenContext openContext){
        super.onCreate(openContext);
        // The returned set is changed in place by removeAll. A null set is skipped.
        Set<String> extensions = registerExtensions();
        if(extensions != null && !CollectionUtil.isEmpty(mExclusiveExtensions)) {
            extensions.removeAll(mExclusiveExtensions);
        }
        if(extensions != null && extensions.size() > 0) {
            for (String extensionId : extensions) {
                // Ids for which the manager returns null are skipped.
                IComponentExtension extension = ComponentExtensionManager.instance().getExtension(extensionId);
                if (extension != null) {
                    mExtensions.add(extension);
                }
            }
        }
        for(IComponentExtension extension : mExtensions){
            // Must happen before the nested onCreate, which removes the excluded ids from its own
            // registered set.
            if(exclusiveSwitch && extension instanceof ComponentExtensionSet && !CollectionUtil.isEmpty(mExclusiveExtensions)){
                ((ComponentExtensionSet)extension).exclusiveExtensions(mExclusiveExtensions);
            }
            extension.onCreate(openContext);
        }
    }

    public void exclusiveExtensions(Set<String> exclusiveExtensions){
        this.mExclusiveExtensions = exclusiveExtensions;
    }

    @Override
    public void onReceive(NotifyEvent<?> event){
        super.onReceive(event);
        for(IComponentExtension extension : mExtensions){
            extension.onReceive(event);
        }
    }

    @Override
    public void componentWillMount(@NonNull C component) {
        super.componentWillMount(component);
        final int generation = ++mMountGeneration;
        for(IComponentExtension extension : mExtensions){
            // With the switch off, nested sets receive the exclusion set here instead of in
            // onCreate.
            if(!exclusiveSwitch && extension instanceof ComponentExtensionSet && !CollectionUtil.isEmpty(mExclusiveExtensions)){
                ((ComponentExtensionSet)extension).exclusiveExtensions(mExclusiveExtensions);
            }
            if(extension.delayInitTime() > 0){
                // The task compares the generation it captured with the current one, so it does
                // nothing if the component was unmounted or mounted again before the delay ended.
                MDCUtil.postDelayed(()->{
                    if(generation == mMountGeneration){
                        extension.componentWillMount(component);
                    }
                }, extension.delayInitTime());
            }else {
                extension.componentWillMount(component);
            }
        }
    }
}
