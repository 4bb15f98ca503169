/*
 * Declares a POST call, version 6.0, that queries the home index for a resource id and emits the
 * raw JSON response as an Observable.
 */
package app.tab.homepage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * 获取首页楼层和判断新客老客
 */
public interface HomeIndexApi {
    @Api(value = "mtop.1688.lstm.home.index.query", version = "6.0", post = true)
    Observable<JSONObject> queryHomeIndex(@Param("resourceId") String resourceId);
}
