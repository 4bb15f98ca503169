/*
 * Declares the sign query that PrefetchManager gets from the network service and calls.
 */
package app.prefetch;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface SignQueryApi {
    @Api("mtop.alibaba.lst.leads.account.sso.querySign")
    public Observable<JSONObject> fetchSign();
}
