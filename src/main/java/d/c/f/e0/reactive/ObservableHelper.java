package d.c.f.e0.reactive;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 用以优化Observable（自带默认转换方案）
 */

public class ObservableHelper {

    /**
     * 创建一个Observable, 自带的线程调度方案
     *
     * @param onSubscribe 原始OnSubscribe
     * @param timeout     超时时间 秒
     * @return 最终的Observable
     */
    public static <T> Observable<T> createObservable(Observable.OnSubscribe<T> onSubscribe, long timeout) {
        // The timeout is applied before the scheduler switches, so it counts from subscription on
        // the io thread. Emissions, errors and the TimeoutException are all delivered on the
        // Android main thread.
        return Observable.create(onSubscribe)
                .timeout(timeout, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * 创建一个Observable, 自带的线程调度方案
     *
     * @param onSubscribe 原始OnSubscribe
     * @return 最终的Observable
     */
    public static <T> Observable<T> createObservable(Observable.OnSubscribe<T> onSubscribe) {
        // Defaults to a 10 second timeout.
        return createObservable(onSubscribe, 10);
    }

}
