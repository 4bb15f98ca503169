package app.cart.offersync;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import lst.wireless.alibaba.com.cart.CargoCount;
import rx.Observable;

/**
 * Network API for the number of kinds in the purchase cart.
 */
public interface CargoCountApi {

    /**
     * type is sent as the "type" request parameter ("CART" for the purchase cart).
     */
    @Api("mtop.lst.purchase.union.cart.count")
    Observable<CargoCount> getCargoCount(@Param("type") String type);

}
