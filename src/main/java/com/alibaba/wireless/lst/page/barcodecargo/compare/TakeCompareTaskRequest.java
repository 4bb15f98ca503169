package com.alibaba.wireless.lst.page.barcodecargo.compare;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.wireless.service.net.ann.Api;
import com.alibaba.wireless.service.net.ann.Param;

import rx.Observable;

/**
 * The price-compare task requests of the barcode pages.
 */
public interface TakeCompareTaskRequest {

    /**
     * The shop's compare task of a task type: its id, status and the shop's status in it
     * (taskId, taskStatus, taskStoreStatus), the rewards (storeMotivationConfigs) and whether the
     * shop may take part and act (taskPermitToParticipate, taskPermitToCreateAction); each flag
     * asks for one of these parts. The first commit names neither the API of this query nor the
     * names its values go under, so none are given here: the values are not sent (an argument
     * without @Param is left out), the request fails when sent and the page shows no task.
     */
    @Api(value = "")
    Observable<JSONObject> request(String taskType,
                                   boolean needTaskStoreStatus,
                                   boolean needStoreMotivationConfigs,
                                   boolean needTaskPermitToParticipate,
                                   boolean needTaskPermitToCreateAction);

    /**
     * Recognizes cargo pictures through the server script msCode (params: the JSON of imgList and
     * bizExtendParam); the answer holds the script's result under data.&lt;msCode&gt;.
     */
    @Api(post = true, value = "mtop.alibaba.lst.tac.execute")
    Observable<JSONObject> cargoPicImageRecognitionRequest(@Param("msCode") String msCode, @Param("params") String params);
}
