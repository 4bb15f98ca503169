package com.taobao.taolive.sdk.business.comment;

import java.util.List;

import mtopsdk.mtop.domain.IMTOPDataObject;

/**
 * A page of comments: the comments, the cursor of the next page, and how long (ms) to wait before
 * asking again.
 */
public class TBLiveCommentResponseData implements IMTOPDataObject {
    public List<Comment> comments;
    public String paginationContext;
    public long delay;
}
