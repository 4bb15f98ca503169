/*
 * Declares a POST network call that asks which experiment group the user is diverted into for an
 * experiment id, and emits the raw JSON.
 */
package app.tab.homepage;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * 获取分流实验组
 */
public interface HomeExperimentApi {
    @Api(value = "mtop.alibaba.mmc.experiment.client.divert", post = true)
    Observable<JSONObject> divertExperiment(@Param("experimentId") String experimentId);
}
