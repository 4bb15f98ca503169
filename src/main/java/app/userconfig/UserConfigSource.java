/*
 * Common base for config sources, each exposing its responses as an Observable.
 */
package app.userconfig;

import com.alibaba.lst.business.userconfig.UserConfigResponse;

import rx.Observable;

public abstract class UserConfigSource {
    public abstract Observable<UserConfigResponse> load();
}
