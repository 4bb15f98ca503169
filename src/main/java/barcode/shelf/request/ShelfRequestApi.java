/*
 * Sends a shelf photo request through the app's network layer as an Rx Observable, whose results
 * are delivered on the Android main thread for UI subscribers.
 */
package barcode.shelf.request;

import com.alibaba.wireless.lst.page.barcodecargo.photo.shelf.PhotoShelfRequest;
import com.alibaba.wireless.service.net.NetRequest;
import com.alibaba.wireless.service.net.NetResult;

import app.observable.NetObservables;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class ShelfRequestApi {

    public static Observable<NetResult>fetchShelf(PhotoShelfRequest shelfRequest){

        return NetObservables.requestObservable(new NetRequest(shelfRequest,null))
                .observeOn(AndroidSchedulers.mainThread());

    }

}
