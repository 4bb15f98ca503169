/*
 * Process-wide lifecycle event bus for components. Callers push an IComponentized through an on*
 * method into one of five shared static subjects: assemble, will-mount, did-mount, will-unmount or
 * exception. Observers subscribe through the accessor with the same name. Nothing is buffered or
 * replayed.
 */
package com.taobao.message.container.common.util;

import com.taobao.message.container.common.component.IComponentized;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

public class MDCPlugins {

    /**
     * toSerialized lets onNext be called from several threads. A PublishSubject delivers only to
     * observers already subscribed at emission time, so a late subscriber misses earlier events.
     */
    public static Subject<Object> assemble = PublishSubject.create().toSerialized();
    public static Subject<Object> willMount = PublishSubject.create().toSerialized();
    public static Subject<Object> didMount = PublishSubject.create().toSerialized();
    public static Subject<Object> exception = PublishSubject.create().toSerialized();
    public static Subject<Object> willUnMount = PublishSubject.create().toSerialized();

    public static Observable<IComponentized> assemble(){
        // ofType narrows the raw Object stream to IComponentized and drops anything else pushed
        // straight into the public subject.
        return assemble.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willMount(){
        return willMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> didMount(){
        return didMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> willUnMount(){
        return willUnMount.ofType(IComponentized.class);
    }

    public static Observable<IComponentized> exception(){
        return exception.ofType(IComponentized.class);
    }

    public static void onAssemble(IComponentized componentized){
        assemble.onNext(componentized);
    }

    public static void onWillMount(IComponentized componentized){
        willMount.onNext(componentized);
    }

    public static void onDidMount(IComponentized componentized){
        didMount.onNext(componentized);
    }

    public static void onWillUnMount(IComponentized componentized){
        willUnMount.onNext(componentized);
    }

    public static void onException(IComponentized componentized){
        exception.onNext(componentized);
    }
}
