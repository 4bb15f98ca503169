/*
 * Holds the five strings of a custom message send request: summary, degrade text, JSON data, extra
 * and a transparency flag. The constructor sets all five at once and getters read them back.
 */
package com.taobao.message.datasdk.facade.message.param;

import androidx.annotation.NonNull;

public class CustomMsgParam {

    public String summary;

    public String degrade;

    public String data;

    public String extra;

    public String transparentFlag;

    /**
     * create custom msg param
     *
     * @param summary         远程推送文字信息
     * @param degrade         低端机型显示的文本信息
     * @param data            消息中JSON字符串数据
     * @param transparentFlag 是否透传消息 @see {TransparentFlag}
     */
    public CustomMsgParam(String summary, String degrade, String data, @NonNull @TransparentFlag String transparentFlag, String extra) {
        this.summary = summary;
        this.degrade = degrade;
        this.data = data;
        this.transparentFlag = transparentFlag;
        this.extra = extra;
    }

    public String getData() {
        return data;
    }

    public String getDegrade() {
        return degrade;
    }

    public String getExtra() {
        return extra;
    }

    public String getSummary() {
        return summary;
    }

    public String getTransparentFlag() {
        return transparentFlag;
    }

    /**
     * String constants for transparentFlag, "0" for a normal message and "1" for a transparent
     * one. It is declared as an annotation so the constructor parameter can be tagged with it,
     * though the tag does not restrict the values passed.
     */
    public @interface TransparentFlag {
        String NO_TRANSPARENT = "0";
        String TRANSPARENT = "1";
    }


}
