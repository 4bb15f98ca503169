package app.placeorder.freshfood.inventory;

import com.alibaba.wireless.lst.page.placeorder.freshfood.FreshFoodInventoryStatModel;

import app.service2.Services;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Builds the inventory-stat request through the app's net service, running it on the IO scheduler
 * and delivering results on the Android main thread; it is used as a lazily created single
 * instance.
 */
public class InventoryStatRepository {
    private static InventoryStatRepository instance = null;

    public static InventoryStatRepository getInstance(){
        // Created on the first call and reused afterwards.
        if(instance == null){
            instance = new InventoryStatRepository();
        }
        return instance;
    }

    public Observable<FreshFoodInventoryStatModel> fetchInventoryStat(String inventoryId) {
        return Services.getNetService().getService(InventoryStatApi.class)
                .queryInventoryStat(inventoryId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
