package com.taobao.message.container.common.component;

import androidx.annotation.Nullable;

import java.util.List;

import io.reactivex.Observable;

/**
 * A component that holds child components: assembles and removes them and finds them by class,
 * name or id, now or once they mount.
 */
public interface IComponentParent<PROPS> {

    void assembleComponent(ComponentInfo info);

    void assembleComponent(IComponentized componentized);

    void assembleComponent(IComponentized componentized, Object childProps);

    void unassembleComponent(String id);

    void unassembleComponent(IComponentized component);

    <T> List<T> getComponentsByClass(Class<T> cls);

    List<IComponentized> getComponentsByName(String name);

    @Nullable
    IComponentized findComponentById(String id);

    <T extends IComponentized> Observable<T> observeComponentByClass(Class<T> cls);

    Observable<IComponentized> observeComponentByName(String name);

    Observable<IComponentized> observeComponentById(String id);

    int getChildCount();

    IComponentized getChildAt(int index);
}
