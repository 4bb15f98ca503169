/*
 * Serializable remark entry of value, colour and icon. The no-argument constructor leaves all
 * three null, and the three-argument one sets them together.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class OfficialTextCardRemarkItem implements Serializable{
    public static final long serialVersionUID = 1L;

    public OfficialTextCardRemarkItem() {

    }

    public OfficialTextCardRemarkItem(String value, String color, String icon) {
        this.value = value;
        this.color = color;
        this.icon = icon;
    }

    /**
     * fastjson reads and writes these fields under the upper-case keys VALUE, COLOR and ICON, not
     * the Java field names.
     */
    @JSONField(name = "VALUE")
    public String value;
    @JSONField(name = "COLOR")
    public String color;

    @JSONField(name = "ICON")
    public String icon;
}
