package com.taobao.message.datasdk.facade.message.param;

import java.util.List;

/**
 * What a comment message sends: the commenter (head, nick), the comment text and mentions, and the
 * commented message (its code, type, picture, content) with its comment id and count.
 */
public class CommentParam {
    private String head;
    private String nick;
    private String text;
    private int type;
    private String mainMsgCode;
    private String commentId;
    private long commentCount;
    private List<String> atUserIds;
    private String image;
    private String content;

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMainMsgCode() {
        return mainMsgCode;
    }

    public void setMainMsgCode(String mainMsgCode) {
        this.mainMsgCode = mainMsgCode;
    }

    public String getCommentId() {
        return commentId;
    }

    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(long commentCount) {
        this.commentCount = commentCount;
    }

    public List<String> getAtUserIds() {
        return atUserIds;
    }

    public void setAtUserIds(List<String> atUserIds) {
        this.atUserIds = atUserIds;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
