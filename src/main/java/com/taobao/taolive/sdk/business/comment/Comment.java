package com.taobao.taolive.sdk.business.comment;

import java.util.List;
import java.util.Map;

/**
 * One comment of a live room: who published it and what it says.
 */
public class Comment {
    public String commentId;
    public long publisherId;
    public String publisherNick;
    public String content;
    public long timestamp;
    public Map<String, String> renders;
    public List<Map<String, String>> commodities;
}
