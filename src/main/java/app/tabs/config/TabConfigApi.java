/*
 * Declares the remote tab-configuration query as one network call whose JSON response arrives as
 * an RxJava Observable.
 */
package app.tabs.config;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;

import rx.Observable;

public interface TabConfigApi {

    @Api("mtop.alibaba.lst.app.tab.config.query")
    Observable<JSONObject> queryTabConfig();
}
