/*
 * Declares the network call that queries replenishment offers by category, source, page size, page
 * number and address code, returning the parsed response as an Observable.
 */
package app.pos.refill;

import com.alibaba.wireless.lstretailer.main.pos.PosRefillResponseModel;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface RefillApi {
    @Api("mtop.lstcenter.pos.offerreplenishment.query")
    Observable<PosRefillResponseModel> queryReplenishment(@Param("categoryId")String categoryId, @Param("from")String from, @Param("pageSize")int pageSize, @Param("beginPage")int beginPage, @Param("addressCode")String addressCode);
}
