/*
 * Builds and sends a paged request for a live room's comments. getComment fills a
 * TBLiveCommentRequest with the topic and the caller's pagination context, and copies the room
 * type from the current video engine when one is loaded. It then logs the request as JSON and
 * hands it to the inherited BaseDetailBusiness machinery, which reports back through the listener
 * given at construction.
 */
package com.taobao.taolive.sdk.business.comment;

import com.alibaba.fastjson.JSON;
import com.taobao.tao.remotebusiness.IRemoteBaseListener;
import com.taobao.taolive.sdk.business.BaseDetailBusiness;
import com.taobao.taolive.sdk.core.TBLiveVideoEngine;
import com.taobao.taolive.sdk.model.TBLiveMessageProvider;
import com.taobao.taolive.sdk.utils.TaoLog;

public class TBLiveCommentBusiness extends BaseDetailBusiness {
    /**
     * The tag is taken from TBLiveMessageProvider's simple name rather than this class, so these
     * log lines appear under that name.
     */
    public static final String TAG = TBLiveMessageProvider.class.getSimpleName();

    public TBLiveCommentBusiness(IRemoteBaseListener iRemoteBaseListener) {
        // Passes true as the extra base-class flag; its effect is decided in BaseDetailBusiness.
        super(iRemoteBaseListener, true);
    }

    /**
     *  拉取直播间评论
     */
    public void getComment(String topic, String paginationContext) {
        TBLiveCommentRequest request = new TBLiveCommentRequest();
        request.topic = topic;
        request.tab = 2L;
        request.paginationContext = paginationContext;
        // Each link of the chain is null-checked, so with no engine, data model or video info the
        // request goes out with neoRoomType left at its default.
        if (TBLiveVideoEngine.getInstance() != null
                && TBLiveVideoEngine.getInstance().getLiveDataModel() != null
                && TBLiveVideoEngine.getInstance().getLiveDataModel().mVideoInfo != null) {
            request.neoRoomType = TBLiveVideoEngine.getInstance().getLiveDataModel().mVideoInfo.newRoomType;
        }


        TaoLog.Logi(TAG, "request:" + JSON.toJSONString(request));
        // The response body is parsed into TBLiveCommentResponse.
        startRequest(1, request, TBLiveCommentResponse.class);
    }
}
