/*
 * Mutable share parameters extending AbstractShareParam. Each of the share id, picture URL, text
 * and action URL is a public field with a matching getter and setter.
 */
package com.taobao.message.datasdk.facade.message.param;

public class ShareShopParam extends AbstractShareParam {

    /**
     * No constructor is declared, so every field here starts null until a setter or a direct
     * assignment fills it.
     */
    public String shareId;

    public String ranckPicUrl;

    public String text;

    public String actionUrl;

    public String getActionUrl() {
        return actionUrl;
    }

    public String getRanckPicUrl() {
        return ranckPicUrl;
    }

    public String getShareId() {
        return shareId;
    }

    public String getText() {
        return text;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setRanckPicUrl(String ranckPicUrl) {
        this.ranckPicUrl = ranckPicUrl;
    }

    public void setShareId(String shareId) {
        this.shareId = shareId;
    }

    public void setText(String text) {
        this.text = text;
    }
}
