/*
 * Declares the remote resource call as an Observable of the raw response string, with address
 * code, resource name and test flag as request parameters.
 */
package app.template;

import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

public interface ResourceApi {
    @Api("mtop.alibaba.lstviot.resource.content.get")
    Observable<String> getResourceContent(@Param("addressCode") String addressCode, @Param("resourceName") String resourceName,
                                          @Param("test") boolean test);
}
