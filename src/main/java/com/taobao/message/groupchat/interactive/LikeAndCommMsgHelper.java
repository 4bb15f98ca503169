package com.taobao.message.groupchat.interactive;

import com.taobao.messagesdkwrapper.messagesdk.msg.model.Message;

/**
 * Builds the body of a like on a group message (InteractiveDetailHelper.handleSendLiked sends it as
 * JSON through InteractiveService.like): who liked it, the liked message's picture, type and
 * sender's name, and the message's id and conversation.
 */
public class LikeAndCommMsgHelper {

    public static class MsgLikeBody {
        public String userId;
        public String userNick;
        public String userAvatar;
        public String image;
        public String msgType;
        public String senderNick;
        public String msgId;
        public String sessionViewId;
    }

    public static Object buildMsgLikeBody(String userId, String userNick, String userAvatar, String image,
                                          String msgType, String senderNick, Message message) {
        MsgLikeBody body = new MsgLikeBody();
        body.userId = userId;
        body.userNick = userNick;
        body.userAvatar = userAvatar;
        body.image = image;
        body.msgType = msgType;
        body.senderNick = senderNick;
        if (message != null) {
            body.msgId = message.getCode() != null ? message.getCode().getMessageId() : null;
            body.sessionViewId = message.getConversationCode();
        }
        return body;
    }
}
