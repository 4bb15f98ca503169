/*
 * Abstract asynchronous source that delivers the data for a given path as an RxJava Observable.
 */
package meldenix.capture;

import rx.Observable;

public abstract class AsyncDataSource<T1, T2> {
    public abstract void prepare();

    public abstract void release();

    /**
     * 返回数据的Observable
     */
    public abstract Observable<T2> createObservable(final String path);
}
