/*
 * Request data for publishing a comment, with content, topic, namespace and publisher id and nick;
 * the static API constant repeats API_NAME for use without an instance.
 */
package com.alibaba.wireless.liveshow.request;

import mtopsdk.mtop.domain.IMTOPDataObject;

public class SendMessageRequest implements IMTOPDataObject {
    public static final String API = "mtop.taobao.alive.comment.publish";

    public String API_NAME = "mtop.taobao.alive.comment.publish";
    public String VERSION = "1.0";

    public String content;
    public String topic;
    public String namespace;
    public Long publisherId;
    public String publisherNick;
}
