package com.taobao.message.datasdk.facade.message.newmsgbody;

import java.util.List;
import java.util.Map;

/**
 * Comment message (type 55001): the comment's text, the commenter, the commented message
 * (its code, type, picture and content) and the comment count.
 */
public class CommentMsgBody extends BaseMsgBody {

    public CommentMsgBody(Map<String, Object> originData) {
        super(originData);
    }

    public String getText() {
        return getString(originData, "text");
    }

    public void setText(String text) {
        originData.put("text", text);
    }

    public void setHead(String head) {
        originData.put("head", head);
    }

    public void setNick(String nick) {
        originData.put("nick", nick);
    }

    public void setType(int type) {
        originData.put("type", type);
    }

    public void setMainMsgCode(String mainMsgCode) {
        originData.put("mainMsgCode", mainMsgCode);
    }

    public void setCommentId(String commentId) {
        originData.put("commentId", commentId);
    }

    public void setCommentCount(long commentCount) {
        originData.put("commentCount", commentCount);
    }

    public void setAtUserIds(List<String> atUserIds) {
        originData.put("atUserIds", atUserIds);
    }

    public void setImage(String image) {
        originData.put("image", image);
    }

    public void setContent(String content) {
        originData.put("content", content);
    }
}
