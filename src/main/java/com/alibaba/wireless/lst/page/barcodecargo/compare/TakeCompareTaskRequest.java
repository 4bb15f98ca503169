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
     * asks for one of these parts. The API name and the parameter names here are this build's own
     * (see the README).
     */
    @Api(value = "mtop.alibaba.lst.compare.task.query")
    Observable<JSONObject> request(@Param("taskType") String taskType,
                                   @Param("needTaskStoreStatus") boolean needTaskStoreStatus,
                                   @Param("needStoreMotivationConfigs") boolean needStoreMotivationConfigs,
                                   @Param("needTaskPermitToParticipate") boolean needTaskPermitToParticipate,
                                   @Param("needTaskPermitToCreateAction") boolean needTaskPermitToCreateAction);

    /**
     * Recognizes cargo pictures through the server script msCode (params: the JSON of imgList and
     * bizExtendParam); the answer holds the script's result under data.&lt;msCode&gt;.
     */
    @Api(post = true, value = "mtop.alibaba.lst.tac.execute")
    Observable<JSONObject> cargoPicImageRecognitionRequest(@Param("msCode") String msCode, @Param("params") String params);
}
