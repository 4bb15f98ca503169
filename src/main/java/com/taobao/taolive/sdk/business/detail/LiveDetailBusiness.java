/*
 * Sends the live room detail request: getDetail copies its arguments into a LiveDetailRequest and
 * starts it through BaseDetailBusiness, with results delivered to the listener passed in.
 */
package com.taobao.taolive.sdk.business.detail;

import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;

/**
 * 直播间详情请求
 */
public class LiveDetailBusiness extends BaseDetailBusiness {
    public LiveDetailBusiness(IRemoteBaseListener iRemoteBaseListener) {
        super(iRemoteBaseListener);
    }

    public void getDetail(String liveId, String creatorId, String videoId, String extendJson, String topic) {
        LiveDetailRequest request = new LiveDetailRequest();
        request.liveId = liveId;
        request.creatorId = creatorId;
        request.extendJson = extendJson;
        // The videoId argument is sent under the field name timeMovingItemId.
        request.timeMovingItemId = videoId;
        startRequest(1, request, LiveDetailResponse.class);
    }
}
