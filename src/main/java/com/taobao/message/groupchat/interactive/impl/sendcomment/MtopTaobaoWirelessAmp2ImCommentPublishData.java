package com.taobao.message.groupchat.interactive.impl.sendcomment;

/**
 * The answer to publishing a comment on a group message (InteractiveService.sendComment): the
 * comment's id, the message's comment total after it and the interaction target id that later
 * requests of the message carry.
 */
public class MtopTaobaoWirelessAmp2ImCommentPublishData {
    public long commentId;
    public long commentTotal;
    public String targetId;
}
