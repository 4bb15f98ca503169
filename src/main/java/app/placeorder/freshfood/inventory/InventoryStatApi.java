/*
 * Declares the remote call that fetches an inventory's stat model for one inventoryId as an RxJava
 * Observable; the @Api value names the endpoint and @Param names the request field.
 */
package app.placeorder.freshfood.inventory;

import com.alibaba.wireless.lst.page.placeorder.freshfood.FreshFoodInventoryStatModel;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface InventoryStatApi {
    @Api("mtop.alibaba.lstwireless.freshfood.inventory.stat.query")
    Observable<FreshFoodInventoryStatModel> queryInventoryStat(@Param("inventoryId") String inventoryId);
}
