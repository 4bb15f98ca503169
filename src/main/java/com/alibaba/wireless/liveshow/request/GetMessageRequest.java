package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Fetches the comments of a live room after the page cursor (the same query as the live SDK's
 * TBLiveCommentRequest).
 */
public class GetMessageRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.alive.comment.query";
    public String VERSION = "1.0";

    public String topic;
    public long tab;
    public String paginationContext;
}
