/*
 * Moves an Observable's subscription onto the io scheduler and its delivery onto the Android main
 * thread; with sync set it is returned unchanged.
 */
package app.category.mvp;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class SchedulerUtils {
    public static <T> Observable<T> applySchedulers(Observable<T> observable, boolean sync) {
        if (sync) {
            return observable;
        }
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
