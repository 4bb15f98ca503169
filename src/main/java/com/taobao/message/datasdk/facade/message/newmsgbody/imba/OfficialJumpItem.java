/*
 * Serializable item with text, colour and action URL, held in public fields that callers set
 * directly.
 */
package com.taobao.message.datasdk.facade.message.newmsgbody.imba;

import java.io.Serializable;

public class OfficialJumpItem implements Serializable {

    public static final long serialVersionUID = 1L;

    public String value;

    public String color;

    public String actionUrl;
}
