package com.taobao.message.container.annotation.model;

import com.taobao.message.container.annotation.annotaion.RxService;
import com.taobao.message.kit.util.MessageLog;

import java.lang.reflect.Field;

import io.reactivex.Observable;

/**
 * Fills the annotated fields of a component through the binder of its class ("Name$$Binder");
 * {@link RxService} fields of a class without a binder are filled here with the service of the
 * field's type for the identifier and the annotation's data source.
 */
public class InjectHelper {

    public static final String TAG = "InjectHelper";
    public static final String SUFFIX = "$$Binder";

    @SuppressWarnings("unchecked")
    public static Observable<InjectResult> inject(Object target, Object payload) {
        TargetBinder<Object> binder = binderOf(target);
        if (binder == null) {
            return Observable.just(new InjectResult());
        }
        return binder.bind(target, payload);
    }

    public static void injectService(Object target, String identifier) {
        TargetBinder<Object> binder = binderOf(target);
        if (binder != null) {
            binder.bind(target, identifier);
            return;
        }
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                RxService annotation = field.getAnnotation(RxService.class);
                if (annotation == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, com.taobao.message.service.rx.RxService.get(field.getType(), identifier, annotation.dataSource()));
                } catch (IllegalAccessException e) {
                    MessageLog.e(TAG, e.toString());
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static TargetBinder<Object> binderOf(Object target) {
        try {
            Class<?> clazz = Class.forName(target.getClass().getName() + SUFFIX, true, target.getClass().getClassLoader());
            return (TargetBinder<Object>) clazz.newInstance();
        } catch (ClassNotFoundException e) {
            return null;
        } catch (Exception e) {
            MessageLog.e(TAG, e.toString());
            return null;
        }
    }
}
