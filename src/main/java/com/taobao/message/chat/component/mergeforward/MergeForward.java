package com.taobao.message.chat.component.mergeforward;

import com.taobao.message.datasdk.facade.message.newmsgbody.CustomMsgBody;

/**
 * The content of a merge-forward message (custom message, type 109, sub-type 103): forwarded
 * messages shown as one card, whose list opens in the merge-forward list page (MessageListLayer,
 * titled by its msgListTitle). No line gives the fields of the forwarded list, so the content
 * holds the message's custom body as it came (header summary included).
 */
public class MergeForward {

    public final CustomMsgBody body;

    public MergeForward(CustomMsgBody body) {
        this.body = body;
    }
}
