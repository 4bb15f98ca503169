/*
 * Declares the network call that fetches hot search words for an addrCode and emits them as a
 * HotSearchResponse Observable.
 */
package search.prompt;

import com.alibaba.wireless.lst.page.search.prompt.HotSearchResponse;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface HotSearchApi {
    @Api("mtop.lstdatacenter.search.gethotwords")
    Observable<HotSearchResponse> getHotWords(@Param("addrCode") String addrCode);
}
