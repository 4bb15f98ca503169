/*
 * Wraps a PhotoTaskRequest in a NetRequest whose second argument is null, turns it into an
 * Observable through NetObservables, and delivers its emissions on the Android main thread.
 */
package app.photo.task;

import com.alibaba.wireless.lst.page.barcodecargo.shelf.task.entity.PhotoTaskRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.observable.NetObservables;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class PhotoTaskApi {

    public static Observable<NetResult> sendRequest(PhotoTaskRequest request) {
        return NetObservables.requestObservable(new NetRequest(request, null)).observeOn(AndroidSchedulers.mainThread());
    }
}
