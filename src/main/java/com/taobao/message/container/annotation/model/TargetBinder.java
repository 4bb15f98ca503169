package com.taobao.message.container.annotation.model;

import io.reactivex.Observable;

/**
 * Binder of a class's annotated fields, named after the class with "$$Binder" appended: with an
 * object payload (the runtime context) it fills the components and emits once done; with a string
 * payload (the identifier) it fills the services.
 */
public interface TargetBinder<T> {

    Observable<InjectResult> bind(T target, Object payload);

    void bind(T target, String payload);
}
