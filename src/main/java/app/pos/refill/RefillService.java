/*
 * Lazily created singleton that builds the replenishment request, with page size 10, source "app"
 * and the address code read from AddressManager at call time. The request runs on the IO
 * scheduler, fails with a timeout after 10 seconds and delivers on the Android main thread.
 */
package app.pos.refill;

import com.alibaba.wireless.lstretailer.main.pos.PosRefillResponseModel;

import app.service2.Services;
import app.ui.AddressManager;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RefillService {

    public static RefillService instance;

    public static RefillService getInstance() {
        // Locking on the class makes concurrent first calls share a single instance.
        synchronized (RefillService.class) {
            if (instance == null) {
                instance = new RefillService();
            }
            return instance;
        }

    }

    public Observable<PosRefillResponseModel> fetchRefill(final int beginPage, String categoryId) {

        return Services.getNetService().getService(RefillApi.class)
                .queryReplenishment(categoryId, "app", 10, beginPage, AddressManager.getInstance().getAddressCode())
                .timeout(10, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

    }

}
