package com.taobao.message.container.dynamic.component;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.message.container.common.component.ComponentInfo;
import com.taobao.message.container.common.component.IComponentized;
import com.taobao.message.container.common.custom.protocol.OpenContext;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import io.reactivex.Observable;

/**
 * Makes and keeps the components of one container, one instance per name and id.
 */
public interface IComponentFactory {

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({ComponentFactory.SUCCESS, ComponentFactory.NULL_NAME, ComponentFactory.NULL_COMPONENT,
            ComponentFactory.NULL_VIEW, ComponentFactory.INVALID_VERSION})
    @interface ComponentErrorCode {
    }

    void bindOpenContext(OpenContext openContext);

    @ComponentErrorCode
    int injectComponent(IComponentized component, String id);

    @ComponentErrorCode
    int injectComponent(IComponentized component);

    Observable<IComponentized> getComponent(String componentName);

    Observable<IComponentized> getComponent(String name, String bizId);

    Observable<IComponentized> getComponent(@NonNull ComponentInfo componentInfo);

    List<IComponentized> getAllComponentsFromMemory();

    @Nullable
    IComponentized getComponentFromMemory(String componentName);

    @Nullable
    IComponentized getComponentFromMemory(String name, String bizId);

    IComponentized pollComponentFromMemory(String componentName);

    IComponentized pollComponentFromMemory(String name, String bizId);
}
