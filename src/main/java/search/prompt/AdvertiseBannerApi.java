/*
 * Declares the network call that fetches an advertising banner for a resource id and emits the raw
 * JSON response as an Observable.
 */
package search.prompt;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface AdvertiseBannerApi {
    @Api("mtop.lsttargetad.resource.query")
    Observable<JSONObject> queryAdvertiseBanner(@Param("resourceId") String resourceId);
}
