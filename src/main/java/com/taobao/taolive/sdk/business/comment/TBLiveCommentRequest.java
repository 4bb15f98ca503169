package com.taobao.taolive.sdk.business.comment;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * Asks for the comments of a live room that came after the page cursor.
 */
public class TBLiveCommentRequest implements IMTOPDataObject {
    public String API_NAME = "mtop.taobao.alive.comment.query";
    public String VERSION = "1.0";
    public boolean NEED_ECODE = false;
    public boolean NEED_SESSION = false;

    public String topic;
    public long tab;
    public String paginationContext;
    public String neoRoomType;
}
